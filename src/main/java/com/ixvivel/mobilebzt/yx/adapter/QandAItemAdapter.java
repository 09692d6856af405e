/*
 * Displays the entries of one feedback record as a chat-style list: entries of type 2 use the left
 * layout and all others use the right layout. Each entry's description is HTML-encoded, and its
 * spaces and newlines are turned into &nbsp; and <br/>. Expression codes from
 * StandardFeedbackRecordActivity.expressionList are then replaced by img tags whose src is a
 * drawable resource id. imageGetter_resource turns those ids back into drawables sized to the
 * normal text size. An entry's photo URLs go to a nested PhotoGridViewAdapter.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.StandardFeedbackRecordActivity;
import com.ixvivel.mobilebzt.yx.bean.UserRecordsContentNet;
import com.ixvivel.mobilebzt.yx.util.BitmapUtils;
import com.ixvivel.mobilebzt.yx.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准参数反馈记录详情
 */
public class QandAItemAdapter extends AbstractListViewAdapter<UserRecordsContentNet.RecordContentItem>
{
    /**
     * There are two layouts. ListView recycles convertView only between positions of the same view
     * type, which keeps the tag casts in getView valid.
     */
    int TYPE_COUNT = 2;
    int RIGHT_TYPE = 0;
    int LEFT_TYPE = 1;

    public QandAItemAdapter(Context context, List<UserRecordsContentNet.RecordContentItem> lists)
    {
        super(context, lists);
        bitmap = BitmapUtils.drawable2Bitmap(context.getResources().getDrawable(R.drawable.photo_icon));
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // Expression drawables are drawn as squares of this side, which is the normal text size
        // dimension truncated to whole pixels.
        expression_wh = (int) this.context.getResources().getDimension(R.dimen.text_size_normal);
    }

    Bitmap bitmap;
    int width;
    int height;
    int expression_wh;

    @Override
    public int getItemViewType(int position)
    {
        UserRecordsContentNet.RecordContentItem item = lists.get(position);
        // Type 1 maps to RIGHT_TYPE and type 2 maps to LEFT_TYPE; any other value keeps the
        // default 0, which is RIGHT_TYPE.
        int itemType = item.type;
        int type = 0;
        if (itemType == 1)
        {
            type = RIGHT_TYPE;
        }
        else if (itemType == 2)
        {
            type = LEFT_TYPE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount()
    {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolderRight high_right = null;
        ViewHolderLeft high_left = null;
        // The type decides both which layout is inflated and which holder the tag is cast to, so
        // exactly one of the two holders is non-null below.
        int type = getItemViewType(position);
        if (null == convertView)
        {
            if (type == RIGHT_TYPE)
            {
                high_right = new ViewHolderRight();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_right, parent, false);
                high_right.tv_answer_time = (TextView) convertView.findViewById(R.id.tv_upload_time);
                high_right.iv_sfb_type = (ImageView) convertView.findViewById(R.id.iv_sfb_type);
                high_right.tv_resend = (TextView) convertView.findViewById(R.id.tv_resend);
                high_right.tv_answer_content = (TextView) convertView.findViewById(R.id.tv_sfeedback_content);
                high_right.gv_photo = (MyGridView) convertView.findViewById(R.id.gv_photo);
                convertView.setTag(high_right);
            }
            else
            {
                high_left = new ViewHolderLeft();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_left, parent, false);
                high_left.tv_user = (TextView) convertView.findViewById(R.id.tv_editor);
                high_left.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                high_left.tv_question_time = (TextView) convertView.findViewById(R.id.tv_answer_time);
                high_left.tv_question_content = (TextView) convertView.findViewById(R.id.tv_answer_content);
                high_left.gv_photo = (MyGridView) convertView.findViewById(R.id.gv_photo);
                convertView.setTag(high_left);
            }
        }
        else
        {
            if (type == RIGHT_TYPE)
            {
                high_right = (ViewHolderRight) convertView.getTag();
            }
            else if (type == LEFT_TYPE)
            {
                high_left = (ViewHolderLeft) convertView.getTag();
            }
        }

        UserRecordsContentNet.RecordContentItem item = lists.get(position);
        String content = "";
        // htmlEncode runs first, so any markup typed into des is shown as text and only the tags
        // added afterwards are parsed. An empty or null des leaves content empty, and the text
        // view is then cleared.
        if (!TextUtils.isEmpty(item.des))
        {
            // Spaces and newlines must be converted before msgConvert runs. Otherwise the space
            // inside the inserted "<img src" tags would become &nbsp; and break them.
            // Html.fromHtml collapses plain whitespace, which is why spaces become &nbsp; and
            // newlines become <br/>.
            content = msgConvert(replaceSpaceToCode(TextUtils.htmlEncode(item.des)));
        }

        if (type == RIGHT_TYPE)
        {
            high_right.tv_answer_time.setText(item.date);
            if (!TextUtils.isEmpty(content))
            {
                // The ImageGetter resolves each img tag produced by msgConvert; passing null as
                // the third argument means there is no custom tag handling.
                high_right.tv_answer_content.setText(Html.fromHtml(content, imageGetter_resource, null));
            }
            else
            {
                high_right.tv_answer_content.setText("");
            }
            // These views are hidden on every bind because the right layout is reused for all
            // right-side rows.
            high_right.tv_resend.setVisibility(View.GONE);
            high_right.gv_photo.setVisibility(View.GONE);
            // Only non-empty photo URLs are kept; if all of them are empty, the grid is still
            // shown with an adapter of zero items. A new PhotoGridViewAdapter is made on each
            // bind.
            if (item.photos != null && item.photos.size() > 0)
            {
                high_right.gv_photo.setVisibility(View.VISIBLE);
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < item.photos.size(); i++)
                {
                    if (!TextUtils.isEmpty(item.photos.get(i).photoUrl))
                    {
                        paths.add(item.photos.get(i).photoUrl);
                    }
                }
                high_right.gv_photo.setAdapter(
                        new PhotoGridViewAdapter(context, paths));
            }
            else
            {
                high_right.gv_photo.setVisibility(View.GONE);
            }
        }
        else if (type == LEFT_TYPE)
        {
            // Cleared on every bind, so the editor view stays empty even in a recycled row.
            high_left.tv_user.setText("");
            high_left.tv_question_time.setText(item.date);
            if (!TextUtils.isEmpty(content))
            {
                high_left.tv_question_content.setText(Html.fromHtml(content, imageGetter_resource, null));
            }
            else
            {
                high_left.tv_question_content.setText("");
            }
            high_left.gv_photo.setVisibility(View.GONE);
            if (item.photos != null && item.photos.size() > 0)
            {
                high_left.gv_photo.setVisibility(View.VISIBLE);
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < item.photos.size(); i++)
                {
                    if (!TextUtils.isEmpty(item.photos.get(i).photoUrl))
                    {
                        paths.add(item.photos.get(i).photoUrl);
                    }
                }
                high_left.gv_photo.setAdapter(
                        new PhotoGridViewAdapter(context, paths));
            }
            else
            {
                high_left.gv_photo.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    Html.ImageGetter imageGetter_resource = new Html.ImageGetter()
    {
        @Override
        public Drawable getDrawable(String source)
        {
            // src holds a resource id written by msgConvert. Because the description was encoded
            // first, only those tags reach this getter; a non-numeric src would throw
            // NumberFormatException.
            int rId = Integer.parseInt(source);
            Drawable drawable = context.getResources().getDrawable(rId);
            drawable.setBounds(0, 0, expression_wh, expression_wh);
            return drawable;
        }
    };

    class ViewHolderRight
    {
        TextView tv_answer_time;
        ImageView iv_sfb_type;
        TextView tv_resend;
        TextView tv_answer_content;
        MyGridView gv_photo;
    }

    class ViewHolderLeft
    {
        TextView tv_user;
        ImageView iv_icon;
        TextView tv_question_time;
        TextView tv_question_content;
        MyGridView gv_photo;
    }

    private String replaceSpaceToCode(String str)
    {
        // Example: "a b\nc" becomes "a&nbsp;b<br/>c".
        return str.replace(" ", "&nbsp;").replace("\n", "<br/>");
    }

    private String msgConvert(String content)
    {
        Log.v("devlog", "1content = " + content);
        // Codes are replaced in list order, with every occurrence of a code replaced at once, so
        // when one code is contained in a later one the earlier entry wins. Codes are matched
        // against the already encoded text, so a code containing &, < or a space matches only in
        // its encoded form.
        for (int i = 0; i < StandardFeedbackRecordActivity.expressionList.size(); i++)
        {
            content = content.replace(StandardFeedbackRecordActivity.expressionList.get(i).code,
                    "<img src=\"" + StandardFeedbackRecordActivity.expressionList.get(i).drawableId + "\" />");
        }

        Log.v("devlog", "2content = " + content);
        return content;
    }

}
