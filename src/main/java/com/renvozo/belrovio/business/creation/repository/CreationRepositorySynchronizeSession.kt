package com.renvozo.belrovio.business.creation.repository
