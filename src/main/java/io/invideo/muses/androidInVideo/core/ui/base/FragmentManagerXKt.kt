/*
 * Begins a transaction that adds the fragment when the back stack is empty and replaces the
 * container's fragment otherwise. The caller must still commit the returned transaction, and
 * nothing is added to the back stack here.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentManager.startTransaction(
    containerViewId: Int,
    fragment: Fragment,
    tag: String,
): FragmentTransaction = this
    .beginTransaction()
    .let { transaction ->
        if (backStackEntryCount == 0) {
            transaction.add(containerViewId, fragment, tag)
        } else {
            transaction.replace(containerViewId, fragment, tag)
        }
    }
