/*
 * Lists apps by name with a checkbox that is ticked, and the name drawn in the selected colour,
 * when the app's package name is a key in a map the caller supplies. Names are set directly. Each
 * bound row starts a LoadIcon task, which shows a blank placeholder, fetches the icon from the
 * PackageManager in the background and applies it only if the image view's tag still holds the
 * position the task was started for. The map is kept by reference, so entries the caller adds or
 * removes show the next time rows are bound.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAppList extends BaseAdapter {
    private int layout; // 주의! resource
    private Context mcontext;
    private LayoutInflater inflater;
    private ArrayList<AppInfoVO> listVo;
    private ImageView img_app_icon;
    private TextView txt_app_name;
    private CheckBox chk_app;
    /**
     * Keys are package names, and only their presence matters: the stored AppInfoVO is read only
     * for a null check.
     */
    private HashMap<String, AppInfoVO> _CHECKED_APP_PKG;

    /**
     * Filled lazily by the first LoadIcon that reaches doInBackground, then shared by every later
     * task of this adapter.
     */
    private PackageManager packageManager;
    private final Drawable blank;

    public AdapterAppList(Context context, int layout, ArrayList<AppInfoVO> myListVo, HashMap<String, AppInfoVO> checked) {
        this.mcontext = context;
        this.layout = layout;
        this.listVo = new ArrayList<AppInfoVO>();
        this.listVo.addAll(myListVo);
        this._CHECKED_APP_PKG = checked;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once so each task's onPreExecute can clear a recycled image view without reading
        // the resource again.
        this.blank = this.mcontext.getResources().getDrawable(R.drawable.blank);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if(convertView == null) {
                convertView = inflater.inflate(layout, null);
            }

            img_app_icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            txt_app_name = (TextView) convertView.findViewById(R.id.txt_app_name);
            chk_app = (CheckBox) convertView.findViewById(R.id.chk_app);

            // the row handles clicks, not the checkbox
            chk_app.setClickable(false);
            chk_app.setFocusable(false);

            AppInfoVO vo = listVo.get(position);

            // the tag marks the row this view shows, so icons loaded for a recycled view are dropped
            img_app_icon.setTag(position);
            (new LoadIcon(img_app_icon, vo.getPackageName())).execute(position);

            txt_app_name.setText(vo.getAppName());

            AppInfoVO appInfo = _CHECKED_APP_PKG.get(vo.getPackageName());
            
            if( appInfo != null ) { // 확인하고자 하는 패키지명이 이미 해시맵에 존재한다면   
                chk_app.setChecked(true);
                txt_app_name.setTextColor(Constant.TEXT_COLOR_SELECTED);
            } else {
                chk_app.setChecked(false);
                txt_app_name.setTextColor(Color.BLACK);
            }

        } catch(Exception e) {
            MyException.showErrorMsg(mcontext, e);
        }
        
        return convertView;
    }

    @Override
    public int getCount() {
        return listVo.size();
    }

    @Override
    public Object getItem(int position) {
        return listVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // loads an app icon off the UI thread
    class LoadIcon extends AsyncTask<Integer, Void, Drawable> {
        private final WeakReference<ImageView> weakImgIcon; // weak, so the task does not keep the view alive
        private int imgPos;
        private String packageName;

        public LoadIcon(ImageView imageView, String packageName) {
            this.weakImgIcon = new WeakReference<ImageView>(imageView);
            this.packageName = packageName;
        }

        @Override
        protected void onPreExecute() {
            try {
                this.weakImgIcon.get().setImageDrawable(blank);
            } catch (Exception e) {
                MyException.showErrorMsg(mcontext, e, false);
            }

            super.onPreExecute();
        }

        @Override
        protected Drawable doInBackground(Integer... pos) {
            Drawable icon = null;

            try {
                if(packageManager == null) {
                    packageManager = mcontext.getPackageManager();
                }

                // The position is kept for onPostExecute. For example, a view bound for row 5 and
                // then recycled for row 12 carries tag 12, so when the row 5 task finishes, 12
                // differs from 5 and its icon is dropped.
                this.imgPos = pos[0];
                // If the lookup throws, icon stays null, and onPostExecute then sets a null image
                // on a view still showing this row.
                icon = packageManager.getApplicationIcon(this.packageName);
            } catch(Exception e) {
                MyException.showErrorMsg(mcontext, e, false);
            }
            
            return icon;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            try {
                // If the view has already been collected, get() returns null and the resulting
                // exception is caught below, so the icon is simply not applied.
                if(Integer.valueOf(weakImgIcon.get().getTag().toString()) == imgPos) {
                    this.weakImgIcon.get().setImageDrawable(result);
                }
            } catch (Exception e) {
                MyException.showErrorMsg(mcontext, e, false);
            }

            super.onPostExecute(result);
        }
    }
}
