/*
 * View model with one observable, notificationEvent, that carries a NotificationData wrapped in
 * Event and holds no value until one is set.
 */
package jp.jallanor.features.notification;

import androidx.lifecycle.MutableLiveData;

import jp.jallanor.base.BaseViewModel;
import jp.jallanor.models.notification.NotificationData;
import jp.jallanor.utils.Event;

public final class NotificationViewModel extends BaseViewModel {
    public final MutableLiveData<Event<NotificationData>> notificationEvent = new MutableLiveData<>();
}
