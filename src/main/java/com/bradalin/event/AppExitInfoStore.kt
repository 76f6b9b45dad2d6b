package com.bradalin.event

/**
 * Guards the file of extra app info that the next exit-info report carries (tm_f_ex_app_i).
 */
object AppExitInfoStore
