/*
 * Holds a File together with an image name string.
 */
package com.renvozo.belrovio.business.creation.decompose

import java.io.File

class FileAndName(val file: File, val imageName: String)
