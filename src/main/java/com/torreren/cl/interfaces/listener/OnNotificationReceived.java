/*
 * Callback through which a received NotificationObject is handed on.
 */
package com.torreren.cl.interfaces.listener;

import com.torreren.cl.object.NotificationObject;

public interface OnNotificationReceived {
    void notificationReceived(NotificationObject notification);
}
