package `in`.quavovel.zalbevex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.listeners.BaseActivity
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import prefs.AppPrefs
import app.parking.PreferenceStore
import app.parking.setDebouncedClickListener
import `in`.quavovel.zalbevex.R

/**
 * Onboarding pager where each entry in screens is one page and the dot row under it mirrors the
 * selected page.
 */
class IntroActivity : BaseActivity() {

    private lateinit var bottomBars: ArrayList<AppCompatImageView>
    private lateinit var screens: IntArray

    private val pagerAdapter = IntroPagerAdapter()

    private val pageChangeListener = PageChangeListener()


    /**
     * Rebuilds every dot on each call, so index must be below totalScreens; with zero screens
     * nothing is highlighted.
     */
    private fun updateBars(index: Int, totalScreens: Int) {
        // Remove all views before
        bottomBars = ArrayList()
        findViewById<LinearLayout>(R.id.layoutBars).removeAllViews()

        // Set bars views
        for (i in 0 until totalScreens) {
            val bar = AppCompatImageView(this)
            bar.setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.non_active_dot)
            )
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the dots sit 8 px apart on each side whatever the screen
            // density.
            params.setMargins(8, 0, 8, 0)
            bottomBars.add(bar)
            findViewById<LinearLayout>(R.id.layoutBars).addView(bottomBars[i], params)
            findViewById<LinearLayout>(R.id.layoutBars).isClickable = false
        }

        // Select the bar based on the index selected
        if (bottomBars.isNotEmpty()) {
            bottomBars[index].setImageDrawable(
                ContextCompat.getDrawable(applicationContext, R.drawable.active_dot)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intro)

        AppPrefs.store = PreferenceStore.getInstance(this)

        // Add the intro screen layouts
        screens = intArrayOf(
            R.layout.intro_screen1,
            R.layout.intro_screen2,
            R.layout.intro_screen3,
            R.layout.intro_screen3
        )

        // Set the click listener on the finished floating action button
        findViewById<FloatingActionButton>(R.id.fabNext).setDebouncedClickListener {
            // Next moves one page ahead; on the last page the position equals screens.size, so it
            // leaves the intro instead. With 4 screens, page 3 gives 4, which calls
            // navigateToNext.
            val position = findViewById<ViewPager>(R.id.container).currentItem + 1

            if (position < screens.size) {
                findViewById<ViewPager>(R.id.container).currentItem = position
            } else {
                navigateToNext()
            }
        }

        // Set the click listener on the skip floating action button
        findViewById<FloatingActionButton>(R.id.fabSkip).setDebouncedClickListener {
            navigateToNext()
        }

        findViewById<ViewPager>(R.id.container).adapter = pagerAdapter

        // Set the view page change listener
        findViewById<ViewPager>(R.id.container).addOnPageChangeListener(pageChangeListener)

        // Check if the first time user is opening the app
        if (AppPrefs.current().sharedPreferences.getBoolean("is_intro_shown", false)) {

            // A stored flag skips straight to login or dashboard; finish does not return from
            // onCreate, so the rest of it still runs.
            navigateToNext()

            // Finish the intro activity
            finish()
        }

        // onPageSelected does not fire for the initial page, so the dots for page 0 are drawn
        // here.
        updateBars(0, screens.size)
    }

    private fun navigateToNext() {
        // Recorded before leaving so the flag is set whichever screen follows.
        AppPrefs.current().putBoolean("is_intro_shown", true)
        // A stored login goes to the dashboard; everything else, including a missing flag, goes to
        // login.
        startActivity(if (AppPrefs.current().getBoolean("is_login", false)) Intent(this@IntroActivity, DashBoardActivity::class.java) else Intent(this@IntroActivity, LoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {

        }
    }

    /**
     * Class to manage the intro pager content
     */
    private inner class IntroPagerAdapter : PagerAdapter() {

        override fun isViewFromObject(v: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself, so identity is enough to match a page
            // to its key.
            return v === `object`
        }

        override fun getCount(): Int {
            return screens.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without attaching, then added by hand, so the page view rather than the
            // container is what gets returned and later removed.
            val view = inflater.inflate(screens[position], container, false)

            container.addView(view)

            // Delivering gif
            if (position == 2) {
                // Only the page at index 2 gets the animated GIF; Glide is tied to the activity so
                // loading stops with it.
                val ivGif = view.findViewById<AppCompatImageView>(R.id.imageView)
                Glide.with(this@IntroActivity)
                    .asGif()
                    .load(R.raw.end_ride)
                    .into(ivGif)
            }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the view added in instantiateItem, so removing it undoes that add.
            container.removeView(`object` as View)
        }
    }

    /**
     * The page change listener to update the bottom bars when user slide to next image
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i2: Int) {}

        override fun onPageSelected(position: Int) {
            // Dots are recreated from scratch on every page change.
            updateBars(position, screens.size)

            // Check if the current screen is the last one, the fab
            // next will be visible otherwise the fab skip will be visible
            if (position == screens.size - 1) {
                findViewById<FloatingActionButton>(R.id.fabNext).show()
                findViewById<FloatingActionButton>(R.id.fabSkip).hide()
            } else {
                findViewById<FloatingActionButton>(R.id.fabNext).hide()
                findViewById<FloatingActionButton>(R.id.fabSkip).show()
            }
        }

        override fun onPageScrollStateChanged(i: Int) {}
    }

}
