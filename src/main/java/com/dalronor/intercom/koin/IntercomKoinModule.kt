package com.dalronor.intercom.koin

import android.content.Context
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import com.dalronor.intercom.CallManager
import com.dalronor.intercom.notification.NotificationBuilder
import com.dalronor.intercom.push.incomingcall.IncomingCallMessageHandler
import com.dalronor.intercom.push.incomingcall.IncomingCallMessageHandlerImpl
import com.dalronor.intercom.push.stopcall.StopIncomingCallMessageHandler
import com.dalronor.intercom.push.stopcall.StopIncomingCallMessageHandlerImpl
import com.dalronor.intercom.receiver.CancelIncomingCallBroadcastReceiver
import com.dalronor.intercom.repository.mediaplayer.MediaPlayerRepository
import com.dalronor.intercom.repository.mediaplayer.MediaPlayerRepositoryImpl
import com.dalronor.intercom.ui.incoming.IncomingCallViewModel
import com.dalronor.intercom.ui.ongoing.OngoingCallViewModel
import com.dalronor.intercom.usecase.active.endcall.EndActiveCallUseCase
import com.dalronor.intercom.usecase.active.endcall.EndActiveCallUseCaseImpl
import com.dalronor.intercom.usecase.active.opendoor.OpenDoorUseCase
import com.dalronor.intercom.usecase.active.opendoor.OpenDoorUseCaseImpl
import com.dalronor.intercom.usecase.incoming.acceptcall.AcceptIncomingCallUseCase
import com.dalronor.intercom.usecase.incoming.acceptcall.AcceptIncomingCallUseCaseImpl
import com.dalronor.intercom.usecase.incoming.declinecall.DeclineIncomingCallUseCase
import com.dalronor.intercom.usecase.incoming.declinecall.DeclineIncomingCallUseCaseImpl
import com.dalronor.intercom.usecase.incoming.newcall.NewIncomingCallUseCase
import com.dalronor.intercom.usecase.incoming.newcall.NewIncomingCallUseCaseImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object IntercomKoinModule {
    fun module() = module {
        // One ringtone player, so the ring a call starts is the one its end stops.
        single<MediaPlayerRepository> { MediaPlayerRepositoryImpl(get()) }
        single { NotificationManagerCompat.from(get()) }
        single { NotificationBuilder(get(), get()) }
        single { CallManager(get(), get(), get(), get(), get<Context>().getSystemService(PowerManager::class.java)) }

        single { DeclineIncomingCallUseCaseImpl(get(), get(), get()) }
        factory<DeclineIncomingCallUseCase> { get<DeclineIncomingCallUseCaseImpl>() }
        factory<AcceptIncomingCallUseCase> { AcceptIncomingCallUseCaseImpl(get(), get(), get()) }
        factory<NewIncomingCallUseCase> { NewIncomingCallUseCaseImpl(get()) }
        factory<EndActiveCallUseCase> { EndActiveCallUseCaseImpl() }
        factory<OpenDoorUseCase> { OpenDoorUseCaseImpl(get()) }

        factory<IncomingCallMessageHandler> { IncomingCallMessageHandlerImpl(get(), get()) }
        factory<StopIncomingCallMessageHandler> { StopIncomingCallMessageHandlerImpl(get(), get()) }
        factory { CancelIncomingCallBroadcastReceiver() }

        viewModel { IncomingCallViewModel(get(), get()) }
        viewModel { OngoingCallViewModel(get(), get(), get()) }
    }
}
