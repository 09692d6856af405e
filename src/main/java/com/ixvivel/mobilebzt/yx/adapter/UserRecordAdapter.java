package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.UserRecordsNet;

import java.util.List;

/**
 * Feedback records shown in one of two layouts chosen by flag. Only 0 and 1 are handled; any other
 * flag inflates nothing and convertView stays null.
 */
public class UserRecordAdapter extends AbstractListViewAdapter<UserRecordsNet.RecordNet> {

    private int flag;

    /**
     * flag is fixed for the adapter's lifetime, so a recycled row always has the layout and holder
     * fields that its branch expects.
     */
    public UserRecordAdapter(Context context, List<UserRecordsNet.RecordNet> lists, int flag) {
        super(context, lists);
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Layout 0 fills only some holder fields. tvStandardName, answerContainer,
            // tvAnswerContent and tvIntegral stay null there, so the flag 0 branch below must not
            // use them.
            if (flag == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sfeedback_record, parent, false);

                holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                holder.tvMsgCountTip = (TextView) convertView.findViewById(R.id.msg_count_tip);
                holder.tvAnswerName = (TextView) convertView.findViewById(R.id.tv_answer_name);
                holder.tvShortContent = (TextView) convertView.findViewById(R.id.tv_short_content);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            } else if (flag == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sfeedback_record_2, parent, false);

                holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                holder.tvMsgCountTip = (TextView) convertView.findViewById(R.id.msg_count_tip);
                holder.tvAnswerName = (TextView) convertView.findViewById(R.id.tv_answer_name);
                holder.tvStandardName = (TextView) convertView.findViewById(R.id.tv_standard_name);
                holder.tvShortContent = (TextView) convertView.findViewById(R.id.tv_short_content);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.answerContainer = convertView.findViewById(R.id.ll_answer_container);
                holder.tvAnswerContent = (TextView) convertView.findViewById(R.id.tv_answer_content);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tvIntegral = (TextView) convertView.findViewById(R.id.tv_integral);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserRecordsNet.RecordNet recordNet = lists.get(position);
        int count = recordNet.notSeeCount;
        String userName = recordNet.userName;
        String standardSerialnumber = recordNet.standardSerialnumber;
        String standardName = recordNet.standardName;
        String chapterSerialnumber = recordNet.chapterSerialnumber;
        String date = recordNet.date;
        int feedbackType = recordNet.FeedbackType;
        int state = recordNet.state;

        if (flag == 0) {
            // The badge shows only for a positive count and is capped at 99: 5 shows "5", and 150
            // shows "99".
            if (count > 0) {
                holder.tvMsgCountTip.setVisibility(View.VISIBLE);
                if (count < 99) {
                    holder.tvMsgCountTip.setText(String.valueOf(count));
                } else {
                    holder.tvMsgCountTip.setText("99");
                }
            } else {
                holder.tvMsgCountTip.setVisibility(View.GONE);
            }

            holder.tvAnswerName.setText(userName);

            // A chapter number that is empty or the literal text "null" is dropped. E.g. "S1", "N"
            // and "null" give "S1 《N》".
            String text = standardSerialnumber + " " + "《" + standardName + "》" + (TextUtils.isEmpty(chapterSerialnumber) || "null".equals(chapterSerialnumber) ? "" : chapterSerialnumber);
            holder.tvShortContent.setText(text);
            holder.tvDate.setText(date);

            // The status is made visible first and hidden only for unknown states. INVISIBLE keeps
            // the row's layout fixed.
            holder.tvStatus.setVisibility(View.VISIBLE);
            if (state == 1) {
                holder.tvStatus.setText("解决中");
                holder.tvStatus.setBackgroundResource(R.drawable.tv_to_be_resolved_bg);
            } else if (state == 2) {
                holder.tvStatus.setText("已解决");
                holder.tvStatus.setBackgroundResource(R.drawable.tv_resolved_bg);
            } else if (state == 3) {
                holder.tvStatus.setText("未解决");
                holder.tvStatus.setBackgroundResource(R.drawable.tv_unresolved_bg);
            } else if (state == 4) {
                holder.tvStatus.setText("被驳回");
                holder.tvStatus.setBackgroundResource(R.drawable.tv_turn_down_bg);
            } else {
                holder.tvStatus.setVisibility(View.INVISIBLE);
            }
        } else if (flag == 1) {
            Log.e("recorddbg", "feedbackType = " + feedbackType);
            Log.w("recorddbg", "state = " + state);
            holder.tvAnswerName.setText(userName);
            holder.tvDate.setText(date);
            holder.tvMsgCountTip.setVisibility(View.GONE);
            // Only feedback types 2 and 3 fill content, integral and status. Other types set only
            // the name, the date and the hidden badge.
            if (feedbackType == 2 || feedbackType == 3) {
                holder.tvShortContent.setText(recordNet.questionDes);
                holder.tvStandardName.setVisibility(View.GONE);
                holder.tvIntegral.setVisibility(View.VISIBLE);
                int integral = recordNet.integral;
                // Only a positive integral is shown, with a plus sign: 5 gives "+5". Zero or less
                // hides it but keeps its space.
                if (integral > 0) {
                    holder.tvIntegral.setVisibility(View.VISIBLE);
                    holder.tvIntegral.setText("+" + integral);
                } else {
                    holder.tvIntegral.setVisibility(View.INVISIBLE);
                }

                //state==2 已解决
                if (state == 2) {
                    // A solved record shows its latest reply instead of a status label. States 1
                    // and 3 both show the same awaiting-reply label.
                    holder.tvAnswerContent.setText(recordNet.latestReplyContent);
                    holder.answerContainer.setVisibility(View.VISIBLE);
                    holder.tvStatus.setVisibility(View.GONE);
                } else if (state == 1 || state == 3) {//解决中 未解决
                    holder.answerContainer.setVisibility(View.GONE);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("待回复");
                    holder.tvStatus.setBackgroundResource(R.drawable.tv_unresolved_bg);
                } else if (state == 4) {
                    holder.answerContainer.setVisibility(View.GONE);
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("被驳回");
                    holder.tvStatus.setBackgroundResource(R.drawable.tv_turn_down_bg);
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView ivUserIcon;
        TextView tvAnswerName;
        TextView tvStandardName;
        TextView tvShortContent;
        TextView tvDate;
        TextView tvAnswerContent;
        TextView tvStatus;
        View answerContainer;
        TextView tvIntegral;
        TextView tvMsgCountTip;
    }

}
