
    /** Job 50: the HD download is a member's: a non-member is sent to the membership window and nothing is counted; a member's sheet is saved and counted. */
    @Test
    fun hdDownload() {
        val id = saveCreation()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        SubscriptionInitializer().initialize(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun start(): () -> CreationHdDownloadOutcome? {
            var outcome: CreationHdDownloadOutcome? = null
            val scope = MainScope()
            scope.launch {
                outcome = CreationHdDownloadCoordinator.downloadCreation(activity, activity, CreationRepository, id, "Bead",
                    SubscriptionPlans.subscriptionPlan2, scope, { PermissionResult.Granted }, {})
            }
            return { outcome }
        }
        val creation = StubServer.state().creations.values.first { it.id.toString() == id }
        start()
        await { activity.supportFragmentManager.fragments.isNotEmpty() }
        assertEquals(0, creation.downloads)
        StubServer.state().vipUntil[uid] = System.currentTimeMillis() + 86_400_000L
        val member = start()
        await { member() != null }
        assertEquals(CreationHdDownloadOutcome.Saved, member())
        assertEquals(1, creation.downloads)
    }
