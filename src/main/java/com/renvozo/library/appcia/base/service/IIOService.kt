/*
 * Declares an empty IO service type that MtCIAServiceManager returns after a cast.
 */
package com.renvozo.library.appcia.base.service

interface IIOService
