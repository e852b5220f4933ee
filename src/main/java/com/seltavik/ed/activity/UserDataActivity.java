/*
 * Declares an Activity subclass with no members, inheriting everything.
 */
package com.seltavik.ed.activity;

import android.app.Activity;

public class UserDataActivity extends Activity {
}
