package com.ellelio.browser.ui.base

import luyao.util.ktx.base.BaseVMActivity
import luyao.util.ktx.base.BaseViewModel

/**
 * The app's screens with a view model (user centre, login): util-ktx's BaseVMActivity.
 */
abstract class ForeverBaseVMActivity<VM : BaseViewModel> : BaseVMActivity<VM>()
