/*
 * Inflates its binding lazily and passes itself to CategoryLoadDataCoroutine. The public indicator
 * and viewPager getters give that loader access to the tab strip and the pager.
 */
package com.mimevan.ringtone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.category.CategoryLoadDataCoroutine
import app.util.launch
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.ringtone.mp3.editor.databinding.ActivityCategoryBinding
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Online ringtones: the categories of the online catalogue as tabs, each one's files on a page.
 */
class CategoryActivity : BaseActivity() {

    /**
     * Inflated on first use, which is setContentView in onCreate; later reads return the same
     * binding.
     */
    val vb by lazy { ActivityCategoryBinding.inflate(layoutInflater) }

    val indicator: MagicIndicator get() = vb.indicator

    val viewPager: ViewPager get() = vb.viewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(vb.root)
        // The load runs in the lifecycle scope, so it is cancelled if the screen is destroyed
        // before it ends.
        launch { CategoryLoadDataCoroutine(this@CategoryActivity).invokeSuspend() }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CategoryActivity::class.java))
        }
    }
}
