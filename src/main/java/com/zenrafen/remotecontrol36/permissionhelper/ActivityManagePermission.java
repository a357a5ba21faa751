package com.zenrafen.remotecontrol36.permissionhelper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the splash screen. The app asks for no runtime permission: TRANSMIT_IR, VIBRATE and
 * INTERNET are granted at install.
 */
public class ActivityManagePermission extends AppCompatActivity {
}
