/*
 * Supplies a MagicIndicator CommonNavigator with one text tab per DirInfo, in list order, and ties
 * each tab to the ViewPager page with the same index. The indicator calls onSelected and
 * onDeselected to recolor the tabs as pages change.
 */
package app.category

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import app.category.CategoryLoader.DirInfo
import app.util.dp
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/** The category tabs: one title per category; tapping a title shows that category's page. */
class CategoryNavigatorAdapter(private val data: List<DirInfo>, private val viewPager: ViewPager) : CommonNavigatorAdapter() {

    override fun getCount() = data.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView = TitleView(context).apply {
        text = data[index].title
        // The tab index is used as the page index, so data must list categories in the pager's
        // page order.
        setOnClickListener { viewPager.currentItem = index }
    }

    /** White while its page is shown, faded otherwise. */
    private class TitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {
        init {
            gravity = Gravity.CENTER
            setPadding(dp(16), 0, dp(16), 0)
        }

        override fun onSelected(index: Int, totalCount: Int) = setTextColor(Color.WHITE)

        /**
         * The literal is too big for an Int, hence toInt. As ARGB it is white at alpha 0x99 out of
         * 0xff.
         */
        override fun onDeselected(index: Int, totalCount: Int) = setTextColor(0x99ffffff.toInt())
    }
}
