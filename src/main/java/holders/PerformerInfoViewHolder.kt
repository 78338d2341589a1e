/*
 * Caches, once at construction, the views of a performer profile row so binding code need not
 * search the tree: header image and names, six profile attributes and a detail link.
 */
package holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R

class PerformerInfoViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    val title: TextView = root.findViewById(R.id.title)
    val thumbnail: ImageView = root.findViewById(R.id.thumbnail)
    val groupIcon: ImageView = root.findViewById(R.id.group_icon)
    val name: TextView = root.findViewById(R.id.name)
    /**
     * alias reads the view whose id is name2.
     */
    val alias: TextView = root.findViewById(R.id.name2)

    /**
     * Each attribute has a value text here and a ConstraintLayout container below with the same
     * prefix, so a row's value and its container can be handled together.
     */
    val birthdayValue: TextView = root.findViewById(R.id.birthday_value)
    val birthplaceValue: TextView = root.findViewById(R.id.birthplace_value)
    val favoriteCharacterValue: TextView = root.findViewById(R.id.favorite_character_value)
    val firstStageValue: TextView = root.findViewById(R.id.first_stage_value)
    val heightValue: TextView = root.findViewById(R.id.height_value)
    val petNameValue: TextView = root.findViewById(R.id.pet_name_value)

    val birthdayLayout : ConstraintLayout  = root.findViewById(R.id.birthday_layout)
    val birthplaceLayout: ConstraintLayout  = root.findViewById(R.id.birthplace_layout)
    val favoriteCharacterLayout: ConstraintLayout  = root.findViewById(R.id.favorite_character_layout)
    val firstStageLayout: ConstraintLayout  = root.findViewById(R.id.first_stage_layout)
    val heightLayout: ConstraintLayout = root.findViewById(R.id.height_layout)
    val petNameLayout: ConstraintLayout = root.findViewById(R.id.pet_name_layout)

    val toDetailed: TextView = root.findViewById(R.id.to_detailed)
}
