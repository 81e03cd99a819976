/*
 * Tests the see-all repository against the test server's state, covering profile switching,
 * profile ordering, playback refusal and the subscribed-plan lookup. Each test gets its repository
 * from repository(), which signs in through a block that adds the kids profile "kid-1" to the
 * server state. repository() also keeps the app database handle so that closeDatabase can close it
 * after the test. Callback results are turned into values with awaitSuccess, or captured into
 * local variables inside runBlocking.
 */
package com.melvebex.vlive.android.ui.seeall.mvp

import com.melvebex.vlive.android.*
import com.api.db.AppDatabase
import com.api.jwt
import com.api.model.config.Config
import com.api.model.plan.*
import com.api.model.subscriber.*
import com.google.firebase.messaging.FirebaseMessaging
import com.melvebex.api.ApiError
import com.melvebex.vlive.android.ui.*
import com.melvebex.vlive.android.util.ProfileMode
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.State

@RunWith(RobolectricTestRunner::class)
class SeeAllRepositoryTest {

    /**
     * This field is set only by repository(), so every test must call repository() before
     * closeDatabase reads this lateinit field.
     */
    private lateinit var appDatabase: AppDatabase

    @After
    fun closeDatabase() {
        appDatabase.close()
    }

    /**
     * With "kid-1" the sign-in starts on the kids profile added below, and
     * profileListPutsTheCurrentProfileFirst relies on that.
     */
    private fun repository(profileId: String? = null): SeeAllContract.Repository {
        signIn(emma(profileId)) {
            state().addProfile(State.Profile().apply { subscriberId = "sub-email"; this.profileId = "kid-1"; profileName = "Kiddo"; kidsMode = "YES" })
        }
        appDatabase = app.appComponent.appDatabase()
        return app.appComponent.seeAllRepository()
    }

    @Test
    fun profileSwitchRewritesTheSubscriberReplacesTokensAndMovesTopics() {
        val repository = repository()
        val prefManager = app.appComponent.prefManager()
        val topics = FirebaseMessaging.getInstance().topics
        val oldSession = prefManager.sessionJWT
        val oldRefresh = prefManager.refreshToken
        // The topic set is seeded with the subscriber id and "android". The test can then see both
        // removed when switching to the kids profile and both restored when switching back.
        topics.addAll(listOf("sub-email", "android"))

        val kids = Profile("kid-1", "Kiddo", kidsMode = "YES", age = 7)
        // The null argument is passed as it stands. The returned subscriber and the stored copy
        // both reflect the kids profile, and the age 7 is stored as the string "7".
        val subscriber = awaitSuccess<Subscriber> { ok, error -> repository.updateProfile(kids, null, ok, error) }
        assertEquals("kid-1", subscriber.profileId)
        assertEquals("7", appDatabase.getSubscriber()?.age)
        assertEquals("Kiddo", appDatabase.getSubscriber()?.profileName)
        // The new session token must carry the chosen profile in its "pid" claim, and both the
        // session and refresh tokens must differ from the ones held before the switch.
        assertEquals("kid-1", prefManager.sessionJWT!!.jwt()?.getClaim("pid")?.asString())
        assertNotEquals(oldSession, prefManager.sessionJWT)
        assertNotEquals(oldRefresh, prefManager.refreshToken)
        // Topic changes are polled with waitFor rather than asserted at once.
        waitFor { topics.isEmpty() }

        val own = Profile("sub-email", "Emma Mail", kidsMode = "NO")
        awaitSuccess<Subscriber> { ok, error -> repository.updateProfile(own, null, ok, error) }
        waitFor { topics == setOf("sub-email", "android") }
    }

    @Test
    fun profileListPutsTheCurrentProfileFirst() {
        val repository = repository(profileId = "kid-1")
        val profiles = awaitSuccess<List<Profile>> { ok, error -> repository.getProfileList(ok, error) }
        assertEquals(listOf("kid-1", "sub-email"), profiles.map { it.profileId })
        assertEquals("kid-1", appDatabase.getCurrentProfile()?.profileId)
        assertEquals(ProfileMode.KID, repository.profileMode())
    }

    @Test
    fun aSubscriptionPastItsNextBillingGrantsNothingAndIsNotListed() = runBlocking {
        val repository = repository()
        // Moves the first subscription's next billing into the past. Playback of c-movie-1 is then
        // expected to fail with code 4032, and the subscribed plans are expected to come back
        // empty.
        server.state().subscriptions[0].addProperty("nextbilling", "2020-01-01T00:00:00Z")
        var code = 0
        repository.getPlaybackDetails("c-movie-1", {}, { code = it.code })
        var plans: List<Plan>? = null
        repository.getSubscribedPlans(1, emptyMap(), { plans = it }, {})
        assertEquals(4032, code)
        assertEquals(emptyList<Plan>(), plans)
    }

    @Test
    fun subscribedPlansFallBackOnThePurchaseList() {
        // Rewrites the stored config with the given page size, keeping its provider details and
        // feature flags, then runs getSubscribedPlans. It returns the plans on success or the
        // error on failure, with the other half of the pair left null.
        fun outcome(repository: SeeAllContract.Repository, pageSize: Int): Pair<List<Plan>?, ApiError?> {
            val config = app.appComponent.prefManager().appConfig!!
            app.appComponent.prefManager().appConfig = Config(config.providerDetails, config.featureEnabled, pageSize)
            var result: Pair<List<Plan>?, ApiError?> = null to null
            runBlocking { repository.getSubscribedPlans(1, emptyMap(), { result = it to null }, { result = null to it }) }
            return result
        }

        val adult = repository()
        // For the adult profile, page size 20 returns only plan-premium with ACTIVE status, and
        // page size 0 returns an empty list.
        val (plans) = outcome(adult, 20)
        assertEquals(listOf("plan-premium"), plans!!.map { it.planid })
        assertEquals(PlanStatus.ACTIVE, plans[0].subscriptionstatus)
        assertEquals(emptyList<Plan>(), outcome(adult, 0).first)

        // The kids profile gets the same plan at page size 20, but at page size 0 it gets an error
        // with code 4033 instead of an empty list.
        val kids = repository(profileId = "kid-1")
        assertEquals(listOf("plan-premium"), outcome(kids, 20).first!!.map { it.planid })
        assertEquals(4033, outcome(kids, 0).second!!.code)
    }
}
