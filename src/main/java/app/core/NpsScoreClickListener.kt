package app.core

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.TextView

import com.alan.esconsultation.R
import com.valvivo.chat.views.custom.nps.view.IndicatorRatingBar

/**
 * A button click listener for the score buttons
 * The listener colors the different nps score buttons correspondingly on the segment they are to the selected value
 * @property ratingBar rating bar that contains the buttons
 * @property buttonsIds ids of the buttons to paint
 * @property containerConfigSegments segment of each score value
 */
internal class NpsScoreClickListener(
    private val ratingBar: IndicatorRatingBar,
    private val buttonsIds: Array<String>,
    private val containerConfigSegments: Array<String>
) : View.OnClickListener {
    /**
     * Fills the clicked button and the ones to its left with their corresponding color
     * Clears the buttons to the right
     *
     * @param button the clicked button
     */
    override fun onClick(button: View?) {
        // The clicked view must be a TextView whose text is an integer from 0 to 10, or parsing
        // and indexing throw.
        val buttonText = (button as TextView).text.toString()
        // We update the selected button value
        ratingBar.selectedValue = Integer.parseInt(buttonText)

        // the segment of the selected value picks the color
        // of the selected button and the buttons to its left
        val valorationResource = containerConfigSegments[Integer.parseInt(buttonText)]
        // Red also applies when the segment matches none of the three strings.
        var colorId = R.color.nps_bar_color_red

        if (valorationResource == ratingBar.resources.getString(R.string.nps_dialog_negative_nps_valoration_segment))
            colorId = R.color.nps_bar_color_red
        else if (valorationResource == ratingBar.resources.getString(R.string.nps_dialog_moderate_nps_valoration_segment))
            colorId = R.color.nps_bar_color_orange
        else if (valorationResource == ratingBar.resources.getString(R.string.nps_dialog_positive_nps_valoration_segment))
            colorId = R.color.nps_bar_color_green


        // Always visits 11 buttons, so buttonsIds and containerConfigSegments need at least 11
        // entries.
        for (i in 0..10) {
            val resourceIdentifier = ratingBar.resources.getIdentifier(
                buttonsIds[i], "id",
                ratingBar.context.packageName
            )
            val scoreButton = ratingBar.findViewById<TextView>(resourceIdentifier)!!
            // For example, clicking "7" colours buttons 0 to 7 and resets buttons 8 to 10.
            if (i <= Integer.parseInt(buttonText)) {
                scoreButton.setBackgroundColor(ratingBar.resources.getColor(colorId))
                scoreButton.setTextColor(ratingBar.resources.getColor(R.color.seldano_white))

                // We draw the rounded corners for each first and last button
                if (i == 0) {
                    // Context.getColor needs API 23, so older devices get a square background
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.setColor(ratingBar.context.getColor(colorId))
                        // The radii pairs run top-left, top-right, bottom-right, bottom-left, so
                        // only the left side is rounded.
                        shape.cornerRadii = floatArrayOf(100f, 100f, 0f, 0f, 0f, 0f, 100f, 100f)
                        scoreButton.setBackgroundDrawable(shape)
                    } else {
                        scoreButton.setBackgroundColor(ratingBar.resources.getColor(colorId))
                    }
                } else if (i == 10) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.setColor(ratingBar.context.getColor(colorId))
                        // Only the right side is rounded, closing the bar's end.
                        shape.cornerRadii = floatArrayOf(0f, 0f, 100f, 100f, 100f, 100f, 0f, 0f)
                        scoreButton.setBackgroundDrawable(shape)
                    } else {
                        scoreButton.setBackgroundColor(ratingBar.resources.getColor(colorId))
                    }
                } else
                    scoreButton.setBackgroundColor(ratingBar.resources.getColor(colorId))
            } else if (i > Integer.parseInt(buttonText)) {
                // The last button gets its own end drawable so its corners stay rounded when
                // cleared.
                if (i == 10)
                    scoreButton.background =
                        ratingBar.resources.getDrawable(R.drawable.nps_dialognumeric_bar_end_item)
                else
                    scoreButton.background =
                        ratingBar.resources.getDrawable(R.drawable.nps_dialog_numeric_bar_item)
                scoreButton.setTextColor(ratingBar.resources.getColor(android.R.color.black))
            }
        }
        // we set the flag on the rating bar
        ratingBar.hasSelection = true
    }
}
