/*
 * Declares an empty page service type that MtCIAServiceManager returns after a cast.
 */
package com.renvozo.library.appcia.base.service

interface IPageService
