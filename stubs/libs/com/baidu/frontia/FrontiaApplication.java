/*
 * Stand-in for the Baidu Frontia SDK's application class: a plain android.app.Application, since the app's
 * Application extends it and uses only Application members.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
