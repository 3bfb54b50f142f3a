/*
 * Runs the category screen's load: it shows the progress view while CategoryLoader.loadCategory
 * suspends, then hides it. It then either reveals the empty view with a click listener, or reveals
 * the tab indicator and the pager. Both of those get the same data list, so each tab index matches
 * the page at that index.
 */
package app.category

import android.view.View
import com.mimevan.ringtone.CategoryActivity
import com.mimevan.ringtone.CategoryPageAdapter
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CategoryLoadDataCoroutine(private val activity: CategoryActivity) {
    suspend fun invokeSuspend() {
        activity.vb.progress.show()
        val data = CategoryLoader.loadCategory()

        activity.vb.progress.hide()
        // An empty list is what loadCategory returns when the local zip is not valid and the
        // download also fails.
        if (data.isEmpty()) {
            activity.vb.empty.visibility = View.VISIBLE
            activity.vb.empty.setOnClickListener(EmptyStateClickListener(activity))
        } else {
            activity.indicator.visibility = View.VISIBLE
            activity.viewPager.visibility = View.VISIBLE
            // 绑定我们自定义的样式唯一的IndicatorAdapter
            val commonNavigator = CommonNavigator(activity)
            commonNavigator.adapter = CategoryNavigatorAdapter(data, activity.viewPager)
            activity.indicator.navigator = commonNavigator
            activity.viewPager.adapter = CategoryPageAdapter(activity, data)
            // 这里需要添加viewpager的滑动监听
            ViewPagerHelper.bind(activity.indicator, activity.viewPager)
        }
    }
}
