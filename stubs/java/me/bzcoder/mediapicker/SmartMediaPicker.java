// Stand-in for SmartMediaPicker: reads the picked media paths out of the result of the picker's own request (any other result gives an empty list).
package me.bzcoder.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class SmartMediaPicker {
    /** The request code the picker is opened with. */
    public static final int REQUEST_CODE = 0x4d50;

    private SmartMediaPicker() {
    }

    public static List<String> getResultData(Activity activity, int requestCode, int resultCode, Intent data) {
        List<String> paths = new ArrayList<>();
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return paths;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) paths.add(String.valueOf(clip.getItemAt(i).getUri()));
        } else if (data.getData() != null) {
            paths.add(data.getData().toString());
        }
        return paths;
    }
}
