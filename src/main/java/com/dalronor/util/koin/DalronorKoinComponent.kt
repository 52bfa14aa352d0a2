package com.dalronor.util.koin

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface DalronorKoinComponent : KoinComponent, Kointainer.Listener {

    /**
     * Every lookup goes through Kointainer, so components use whichever application init installed
     * last.
     */
    override fun getKoin(): Koin = Kointainer.koin

    /**
     *
     * Do not forget to unregister [DalronorKoinComponent], otherwise you will face memory leaks in your app.
     */
    fun registerKoinChangeListener() = Kointainer.addKoinChangeListener(this)


    /**
     *
     * Do not forget to unregister [DalronorKoinComponent], otherwise you will face memory leaks in your app.
     */
    fun unregisterKoinChangeListener() = Kointainer.removeKoinChangeListener(this)

    /**
     * Does nothing by default; override it to react to a new Koin.
     */
    override fun onKoinChanged(koin: Koin) = Unit
}
