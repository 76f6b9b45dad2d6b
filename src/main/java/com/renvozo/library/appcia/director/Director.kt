/*
 * Director inherits every module initializer from BaseDirector unchanged.
 */
package com.renvozo.library.appcia.director

class Director : BaseDirector()
