package com.renvozo.belrovio.business.profile.author

/** A change of the profile data source after which the shown profile and post pages load again. */
class ProfileRepoEvent
