// Stand-in for the yancy ImageSelector: lets the user pick images with the system picker, copies them under the config's filePath and hands their paths to the activity's onActivityResult (request 1002, extra "select_result").
package com.yancy.imageselector;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    private ImageSelector() {
    }

    /**
     * The library opens its own image grid activity, but this stub adds a headless fragment that
     * starts the system picker and replies through createPendingResult, so the paths still reach
     * the activity's onActivityResult with IMAGE_REQUEST_CODE.
     */
    public static void open(ImageConfig config) {
        Activity activity = config.activity;
        PickFragment fragment = new PickFragment();
        fragment.config = config;
        fragment.reply = activity.createPendingResult(IMAGE_REQUEST_CODE, new Intent(),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        activity.getFragmentManager().beginTransaction().add(fragment, "ImageSelector").commitAllowingStateLoss();
    }

    /** Opens the system picker for the activity and sends the copied files' paths back to it. */
    @SuppressWarnings("deprecation")
    public static class PickFragment extends Fragment {
        ImageConfig config;
        PendingIntent reply;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (config == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (config.multiSelect && config.maxSize > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ArrayList<String> paths = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                for (Uri uri : pickedUris(data)) {
                    if (paths.size() >= (config.multiSelect ? config.maxSize : 1)) break;
                    String path = copy(uri, paths.size());
                    if (path != null) paths.add(path);
                }
            }
            try {
                reply.send(getActivity(), paths.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
            } catch (PendingIntent.CanceledException ignored) {
                // the activity is gone
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private static List<Uri> pickedUris(Intent data) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            return uris;
        }

        /**
         * The library returns the chosen images' own file paths, but here each picked URI is
         * copied to a new file under filePath in the app's files directory and the copy's path is
         * returned.
         */
        private String copy(Uri uri, int index) {
            File base = getActivity().getExternalFilesDir(null);
            File dir = new File(base != null ? base : getActivity().getFilesDir(), config.filePath);
            if (!dir.isDirectory() && !dir.mkdirs()) return null;
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return file.getAbsolutePath();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
