/*
 * Forwards refresh requests to a Refreshable delegate that swap(koin) replaces with Koin's current
 * binding.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import com.dalronor.smartspaces.sdk.Refresh
import com.dalronor.smartspaces.sdk.internal.Refreshable
import org.koin.core.Koin

internal class RefreshHandlerDecorator(first: Refreshable) : AbstractDecorator<Refreshable>(first), Refreshable {

    override fun refresh(refresh: List<Refresh>) = instance().refresh(refresh)

    override fun swap(koin: Koin) = swap(koin.get<Refreshable>())
}
