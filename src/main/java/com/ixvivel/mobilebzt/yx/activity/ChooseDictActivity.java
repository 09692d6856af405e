/*
 * Lists the words from the check_part_words string array and returns the tapped one to the caller
 * as the "word" extra with RESULT_OK. The return arrow finishes with no result. Callers open it
 * through actionStartForResult so that the fixed request code comes back to their
 * onActivityResult.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;

/**
 * 词库：选一个检查部位用词，以 "word" 返回给 CheckPartActivity
 */
public class ChooseDictActivity extends BaseActivity {
    /**
     * CheckPartActivity.onActivityResult inserts the word only for this request code.
     */
    private static final int REQUEST_CODE_WORD = 11;

    public static void actionStartForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ChooseDictActivity.class), REQUEST_CODE_WORD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_choose_dict);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the item listener can index it. The adapter shows this same array, so a row's
        // position is its index in words.
        final String[] words = getResources().getStringArray(R.array.check_part_words);
        ListView listView = (ListView) findViewById(R.id.lv_words);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, words));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("word", words[position]);
                // setResult is only called on a tap. Leaving by the return arrow or the back key
                // gives the caller RESULT_CANCELED and no extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
