package com.wellevel.ui.open.cache

import android.app.Application
import io.allarix.biko.base.BaseViewModel

/** View model of the download manager; the screen's work runs in the activity's scope. */
class CacheViewModel(application: Application) : BaseViewModel(application)
