package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyladex.com.lija.R;

import java.util.List;

/**
 * The grid of uploaded pictures. An item "drawable://<id>" is the add tile; the others are URLs
 * with a delete button.
 */
public class AdapterImgUpload extends MyBaseAdapter<String> {
    private UploadGridListener uploadGridListener;

    public AdapterImgUpload(Context mContext, List<String> lists) {
        super(mContext, lists);
    }

    public void setUploadGridListener(UploadGridListener uploadGridListener) {
        this.uploadGridListener = uploadGridListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_img_upload, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        View del = convertView.findViewById(R.id.img_del);
        final String item = getItem(position);
        final boolean isAdd = item.startsWith("drawable://");
        imgLoader.displayImage(item, img, options, animateFirstListener);
        del.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd && uploadGridListener != null) {
                    uploadGridListener.uploadImgAdd();
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadGridListener != null) {
                    // Reports the position captured at bind time, so the caller should remove that
                    // index and refresh before any other index is used.
                    uploadGridListener.uploadImgDel(position);
                }
            }
        });
        return convertView;
    }

    public interface UploadGridListener {
        void uploadImgAdd();

        void uploadImgDel(int position);
    }
}
