package com.renvozo.library.appcia.annotation

import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.FUNCTION
import kotlin.annotation.AnnotationTarget.VALUE_PARAMETER

/**
 * 注解在类/成员函数/调用函数的参数上，AppCIA会使用独立线程去执行相应线程。
 * 使用场景，调用函数耗时长或者调用函数会导致ANR，AppCIA中无法简单判断当前函数是否属于耗时较长。可使用该注解，增加稳定性。
 * <pre>
 *      @IndependentOfficer
 *      fun targetFun(){}
 * </pre>
 *
 * <pre>
 * override fun applyMultiDex(context: Context) {
 *     super.applyMultiDex(context)
 *     MultiDex.install(context)
 * }
 * 由于该函数耗时较长，且容易导致ANR，所以需要该注解
 *     @IndependentOfficer
 *     override fun applyMultiDex(context: Context) {
 *         super.applyMultiDex(context)
 *         MultiDex.install(context)
 *     }
 * </pre>
 *
 *
 * 支持注解的位置：
 *
 * 1. 类与接口
 * 2. 函数
 * 3. 调用函数的参数上
 */
@Target(CLASS, FUNCTION, VALUE_PARAMETER)
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class IndependentOfficer
