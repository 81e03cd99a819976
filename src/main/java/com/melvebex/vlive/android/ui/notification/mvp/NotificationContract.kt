/*
 * Defines and implements the notifications screen's MVP layer, with Dagger binding the presenter
 * and repository to their contracts. The presenter forwards each action to the repository, which
 * works only against AppDatabase. getNotificationList hands the database's LiveData itself to the
 * view rather than a snapshot of the list. Deleting and marking as read have no return value and
 * send no callback to the view.
 */
package com.melvebex.vlive.android.ui.notification.mvp

import androidx.lifecycle.LiveData
import com.api.db.AppDatabase
import com.api.model.notification.Notification
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.arc.core.mvp.RepositoryImpl
import dagger.Binds
import dagger.Module
import javax.inject.Inject

interface NotificationContract {

    interface View : BaseView {
        fun init()
        fun onError(apiError: ApiError)
        fun updateNotificationList(list: LiveData<List<Notification>>)
    }

    interface Presenter : BasePresenter<View> {
        fun getSubscriber(): Subscriber?
        fun deleteNotification(notification: Notification)
        fun updateNotificationsAsRead()
        fun getNotificationList()
    }

    interface Repository : BaseRepository<Presenter> {
        fun getSubscriber(): Subscriber?
        fun getNotificationList(): LiveData<List<Notification>>
        fun markNotificationsRead()
        fun deleteNotification(notification: Notification)
    }
}

@Module
abstract class NotificationModule {
    @Binds abstract fun presenter(presenter: NotificationPresenter): NotificationContract.Presenter
    @Binds abstract fun repository(repository: NotificationRepository): NotificationContract.Repository
}

class NotificationPresenter @Inject constructor(
    private val repository: NotificationContract.Repository
) : PresenterImpl<NotificationContract.View>(), NotificationContract.Presenter {

    override fun attach(view: NotificationContract.View) {
        // super.attach runs first so that view() returns this view when init() is called.
        super.attach(view)
        view()?.init()
    }

    override fun getSubscriber(): Subscriber? = repository.getSubscriber()

    override fun deleteNotification(notification: Notification) = repository.deleteNotification(notification)

    override fun updateNotificationsAsRead() = repository.markNotificationsRead()

    override fun getNotificationList() {
        view()?.updateNotificationList(repository.getNotificationList())
    }
}

class NotificationRepository @Inject constructor(
    private val appDatabase: AppDatabase
) : RepositoryImpl<NotificationContract.Presenter>(), NotificationContract.Repository {

    /**
     * Null when no subscriber is stored; no fallback object is created.
     */
    override fun getSubscriber(): Subscriber? = appDatabase.getSubscriber()

    override fun getNotificationList(): LiveData<List<Notification>> = appDatabase.getNotificationLiveData()

    override fun markNotificationsRead() = appDatabase.markNotificationsRead()

    /**
     * Deletion is by notificationId only; the other fields of the passed object are not used.
     */
    override fun deleteNotification(notification: Notification) = appDatabase.deleteNotification(notification.notificationId)
}
