/*
 * Declares an empty class marked with VipWindowMarker; it adds no members.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.TalneNixWindowHelper

class PlaceholderPageX1 : TalneNixWindowHelper.VipWindowMarker
