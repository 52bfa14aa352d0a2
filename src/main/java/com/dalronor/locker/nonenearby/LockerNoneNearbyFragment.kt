package com.dalronor.locker.nonenearby

import androidx.fragment.app.Fragment
import com.dalronor.locker.R

/**
 * Shown when no locker group is in reach.
 */
class LockerNoneNearbyFragment : Fragment(R.layout.frag_locker_none_nearby)
