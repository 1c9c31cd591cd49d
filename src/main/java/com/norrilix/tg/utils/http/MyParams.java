/*
 * Parameter type accepted by FinalHttp's get and post IBack overloads.
 */
package com.norrilix.tg.utils.http;

import net.tsz.afinal.http.AjaxParams;

public class MyParams extends AjaxParams{
}
