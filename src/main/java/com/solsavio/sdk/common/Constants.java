/*
 * The permissions the SDK still has to explain to the user. Each permission dialog removes its own
 * entry once it has an answer, so this list is mutable and shared.
 */
package com.solsavio.sdk.common;

import android.Manifest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {
    public static List<String> SOLSAVIO_PERMISSIONS = new ArrayList<>(Arrays.asList(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
}
