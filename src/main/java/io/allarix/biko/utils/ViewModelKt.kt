/*
 * Looks up a ViewModel of the given class from an activity's or a fragment's ViewModelStore,
 * creating it there on first request and returning the same instance afterwards for that owner.
 * The two top-level functions only forward to the extensions.
 */
package io.allarix.biko.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <T : ViewModel> AppCompatActivity.getViewModel(clazz: Class<T>): T {
    val viewModel = ViewModelProvider(this).get(clazz)
    return viewModel
}

fun <T : ViewModel> Fragment.getViewModelOfActivity(clazz: Class<T>): T {
    // The activity is the owner here, so the fragment shares one instance with its activity and
    // sibling fragments; requireActivity throws if the fragment is not attached.
    val viewModel = ViewModelProvider(this.requireActivity()).get(clazz)
    return viewModel
}

fun <T : ViewModel> Fragment.getViewModel(clazz: Class<T>): T {
    val viewModel = ViewModelProvider(this).get(clazz)
    return viewModel
}

/**
 * The JvmName is needed because this top-level function and the extension above would otherwise
 * compile to the same JVM signature.
 */
@JvmName("getViewModelFor")
fun <T : ViewModel> getViewModel(activity: AppCompatActivity, clazz: Class<T>): T =
    activity.getViewModel(clazz)

@JvmName("getViewModelOfActivityFor")
fun <T : ViewModel> getViewModelOfActivity(fragment: Fragment, clazz: Class<T>): T =
    fragment.getViewModelOfActivity(clazz)
