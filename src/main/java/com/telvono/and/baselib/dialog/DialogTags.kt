package com.telvono.and.baselib.dialog

/** Dialog的Tag */
private const val TAG: String = "BaseFragmentDialog:AppCompatDialogFragment"
