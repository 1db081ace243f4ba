/*
 * Shows a fixed list of banks, marks the one the caller passed in as selected, and returns the
 * tapped bank to the caller as an activity result. onCreate reads the "bankVO" extra and builds
 * the list with an empty adapter. loadData then fills the adapter and sets each item's isSelected
 * flag from the incoming id. Tapping a row puts that BankVO under the same "bankVO" key with
 * RESULT_OK and finishes. BankAdapter holds the current list and shows a check mark only on rows
 * whose flag is set.
 */
package com.belravia.organization.pages.home.operates.wallet.acountmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.belravia.baselibs.pages.BaseActivity
import com.belravia.organization.storage.vo.BankVO
import com.dradeno.agency.R

class BankListActivity : BaseActivity() {

    private var bankVO: BankVO? = null
    private var bankListView: ListView? = null

    private var bankadapter: BankAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate. If the extra is missing or is not a BankVO, bankVO
        // stays null and no row starts selected.
        bankVO = intent.getSerializableExtra("bankVO") as? BankVO
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        // initUI must run before loadData, because loadData hands the list to bankadapter, which
        // stays null until initUI creates it.
        initUI()
        loadData()
    }

    private fun initUI() {
        bankListView = findViewById(R.id.bank_list_view)
        bankadapter = BankAdapter(this, null)
        bankListView?.adapter = bankadapter
        bankListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // getItemAtPosition goes through the adapter's getItem, so this is the BankVO at
                // the tapped position.
                val itemobj = parent.getItemAtPosition(position) as? BankVO
                // This moves the check mark to the tapped row, but the activity finishes right
                // after, so the change is hardly seen.
                itemobj?.run { bankadapter?.checkSelected(this.id) }
                val intent = Intent()
                intent.putExtra("bankVO", itemobj)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun loadData() {
        val banks = arrayListOf<BankVO>()
        banks.add(BankVO(1, "成都银行"))
        banks.add(BankVO(2, "中国工商银行"))
        banks.add(BankVO(3, "中国农业银行"))
        banks.add(BankVO(4, "中国银行"))
        banks.add(BankVO(5, "中国建设银行"))
        banks.add(BankVO(6, "中国交通银行"))
        // Example: an incoming id of 3 sets isSelected true only on the third entry and false on
        // the other five. An id outside 1 to 6 leaves every entry false.
        bankVO?.run {
            banks.forEach { bvo ->
                bvo.isSelected = bvo.id == this.id
            }
        }
        bankadapter?.refresh(banks)
    }

    override fun titleMessage(): String {
        return getResString(R.string.activity_operate_wallet_acount_bank_title)
    }

    class BankAdapter : BaseAdapter {
        private var bankInfos: ArrayList<BankVO>? = arrayListOf()
        private var layout: LayoutInflater? = null

        /**
         * This constructor leaves layout null, so getView would throw on a fresh row. The activity
         * uses the two-argument constructor instead.
         */
        constructor() : super()

        constructor(context: Context, nbankInfos: ArrayList<BankVO>?) : this() {
            bankInfos = nbankInfos ?: arrayListOf()
            this.layout = LayoutInflater.from(context)
        }

        override fun getItem(position: Int): Any {
            return bankInfos!![position]
        }

        override fun getItemId(position: Int): Long {
            // The row id is the position, not the bank's own id.
            return position.toLong()
        }

        override fun getCount(): Int {
            return bankInfos!!.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val rowView: View
            val viewHolder: ViewHolder
            // Rows are recycled through the ViewHolder stored in the view's tag. Every field is
            // set again below, so a reused row never keeps the previous bank's name or check
            // state.
            if (convertView == null) {
                viewHolder = ViewHolder()
                rowView = layout!!.inflate(R.layout.activity_wallet_bank_list_item, null)
                viewHolder.bankImage = rowView.findViewById(R.id.type_imageview)
                viewHolder.nameview = rowView.findViewById(R.id.name_view)
                viewHolder.checkImage = rowView.findViewById(R.id.check_view)
                rowView.tag = viewHolder
            } else {
                rowView = convertView
                viewHolder = convertView.tag as ViewHolder
            }
            val bankvo = bankInfos!![position]
            // Every bank gets the same icon.
            viewHolder.bankImage!!.setImageResource(R.drawable.ssdk_oks_classic_alipay)
            viewHolder.nameview!!.text = bankvo.name
            viewHolder.checkImage!!.setImageResource(R.drawable.svg_image_check)
            if (bankvo.isSelected) {
                viewHolder.checkImage!!.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the check mark's space, so names stay aligned whether or not a
                // row is selected.
                viewHolder.checkImage!!.visibility = View.INVISIBLE
            }
            return rowView
        }

        fun refresh(nacountInfo: ArrayList<BankVO>?) {
            // A null list becomes an empty one, so the !! in getCount and getView never meets
            // null.
            bankInfos = nacountInfo ?: arrayListOf()
            notifyDataSetChanged()
        }

        /**
         * 当前选中的id 剩下的全为false
         */
        fun checkSelected(id: Int) {
            bankInfos?.run {
                forEach { bvo ->
                    bvo.isSelected = (bvo.id == id)
                }
            }
            notifyDataSetChanged()
        }

        /**
         * This caches the three child views of a row so getView does not look them up again on
         * reuse.
         */
        class ViewHolder {
            var bankImage: ImageView? = null
            var nameview: TextView? = null
            var checkImage: ImageView? = null
        }
    }

}
