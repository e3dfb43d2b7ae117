package com.lanlalor.bigbanclock.adpt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanlalor.bigbanclock.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppAdpt extends RecyclerView.Adapter<MoreAppAdpt.MyViewHolder> {
    /**
     * Replaced with the current row's map on every bind; the click handler below reads only the
     * captured appPkg, not this field.
     */
    HashMap<String, String> display;
    ArrayList<HashMap<String, String>> App;
    Context context;

    public MoreAppAdpt(Context context, ArrayList<HashMap<String, String>> apps) {
        this.context = context;
        this.App = apps;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater myinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myview = myinflater.inflate(R.layout.app_adpt, null);
        return new MyViewHolder(myview);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        display = App.get(position);
        holder.appName.setText(display.get("app_name"));
        final String appimg = display.get("app_img");
        final String appPkg = display.get("app_packages");
        // The placeholder is the round launcher icon, shown while the image at appimg is still
        // loading.
        Glide.with(context).applyDefaultRequestOptions(
                RequestOptions
                        .overrideOf(100, 100)
                        .placeholder(R.mipmap.ic_launcher_round)
                        .centerCrop())
                .load(appimg)
                .into(holder.appimg);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent new_intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg)), "Share via");
                    // Needed because the adapter may hold a non-Activity context; setFlags
                    // overwrites any flags the chooser intent had.
                    new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(new_intent);
                } catch (Exception e) {
                    // An exception thrown while starting the chooser is swallowed, so the click
                    // simply has no effect.
                    e.toString();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return App.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView appimg;
        public TextView dApps;
        public RelativeLayout cardView;
        public TextView appName;

        public MyViewHolder(View view) {
            super(view);
            // Each lookup runs once per holder, and the results are reused whenever the holder is
            // bound to another row.
            appimg = view.findViewById(R.id.appimg);
            appName = view.findViewById(R.id.appname);
            cardView = view.findViewById(R.id.App);
        }
    }
}
