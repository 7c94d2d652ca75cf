package com.torreren.cl.views;

import android.text.method.LinkMovementMethod;

/**
 * The movement method of an article's selectable text: a tap on a link opens it, and the text
 * stays selectable.
 */
public class CustomMovementMethod extends LinkMovementMethod {
}
