package com.fenreto;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen of the React Native host, opened by SplashActivity when a cold-launch splash ends. Its screens are drawn
 * by JS, which is not part of this code, so it shows an empty screen.
 */
public class MainActivity extends AppCompatActivity {
}
