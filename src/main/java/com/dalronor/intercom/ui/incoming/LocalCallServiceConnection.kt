package com.dalronor.intercom.ui.incoming

import android.content.ComponentName
import android.content.Context
import android.os.IBinder
import com.dalronor.intercom.connection.CallServiceConnection
import com.dalronor.intercom.usecase.incoming.newcall.NewIncomingCallUseCase
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration

internal class LocalCallServiceConnection(private val context: Context,
                                         private val newIncomingCallUseCase: NewIncomingCallUseCase,
                                         private val coroutineScope: CoroutineScope,
                                         private val ringDuration: Duration) : CallServiceConnection() {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        super.onServiceConnected(name, binder)
        newIncomingCallUseCase.execute(getConnection(), context, coroutineScope, ringDuration)
    }

}
