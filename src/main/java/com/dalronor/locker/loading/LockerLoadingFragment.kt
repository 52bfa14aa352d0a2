package com.dalronor.locker.loading

import androidx.fragment.app.Fragment
import com.dalronor.locker.R

/**
 * Shown while the tab's data arrive.
 */
class LockerLoadingFragment : Fragment(R.layout.frag_locker_loading)
