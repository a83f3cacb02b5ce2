/*
 * Fills each row of an adapter-backed list with an image that Picasso loads from the assets
 * wallpaper folder, plus a favorite toggle icon. getView asks FavDatabaseHandler.getFavRow about
 * the row's title to pick the icon. The click listener queries again at tap time, inserting with
 * AddToFavorite when no row matches and deleting with RemoveFav when one does. The adapter and all
 * of its listeners share the one handler created in the constructor.
 */
package com.landanex.db;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.landanex.giftflower.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavAdapter extends ArrayAdapter<List_Item> {
    private Activity activity;
    private List<List_Item> items;
    /**
     * Holds the item of the most recent getView call and is overwritten on every bind, so the
     * click listener relies on the captured img string instead.
     */
    private List_Item item;
    private int row;
    private FavDatabaseHandler db;
    private ArrayList<List_Item> arrayList;

    public FavAdapter(Activity act, int resource, List<List_Item> arrayList) {
        super(act, resource, arrayList);
        activity = act;
        row = resource;
        items = arrayList;
        db = new FavDatabaseHandler(activity);
        // Keeps its own copy of the list taken at construction; later changes to the caller's list
        // reach items but not this copy.
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(items);
    }

    /**
     * Reuses convertView and its ViewHolder when the list recycles a row; otherwise it inflates
     * the row layout with no parent and attaches a fresh holder as the view's tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(row, null);

            holder = new ViewHolder();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null list or an out-of-range position returns the row without binding it; with 3
        // items, position 3 gives 3 + 1 > 3 and is skipped.
        if ((items == null) || ((position + 1) > items.size()))
            return convertView;

        item = items.get(position);


        // These lookups run on every bind, so the holder fields are filled for new and recycled
        // rows alike.
        holder.img_wallpaper = convertView.findViewById(R.id.imageIcon);
        holder.imageView_fav = convertView.findViewById(R.id.imageViewfav);
        
        
        // load the image from the assets wallpaper folder
        Picasso.get().load("file:///android_asset/wallpaper/" + item.getTitle()).into(holder.img_wallpaper);


        // The tag carries the title the row currently shows, which lets the listener read the
        // right title after the row has been recycled.
        holder.imageView_fav.setTag(item.getTitle());
        String img = holder.imageView_fav.getTag().toString();
        List<List_Item> favRows = db.getFavRow(img);
        // An empty result means the title is not a favorite. getFavRow filters on the same text,
        // so any returned first row holds this title and selects the filled icon.
        if (favRows.size() == 0) {
            holder.imageView_fav.setImageResource(R.drawable.ic_fav);
        } else {
            String storedTitle = favRows.get(0).getTitle();
            if (storedTitle.equals(img)) {
                holder.imageView_fav.setImageResource(R.drawable.ic_fav_hover);
            }
        }

        // Each bind replaces the previous listener. The listener asks the database again on tap,
        // so the toggle follows the stored state rather than the icon on screen.
        holder.imageView_fav.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        String title = v.getTag().toString();

                                                        List<List_Item> favRows = db.getFavRow(title);
                                                        if (favRows.size() == 0) {
                                                            // img was captured at bind time from the same tag
                                                            // that title is read from, and the tag and listener
                                                            // are reset together, so the two strings match here.
                                                            db.AddToFavorite(new List_Item(img));
                                                            Toast.makeText(activity, activity.getString(R.string.add_fav), Toast.LENGTH_SHORT).show();
                                                            holder.imageView_fav.setImageResource(R.drawable.ic_fav_hover);
                                                        } else {
                                                            String storedTitle = favRows.get(0).getTitle(); // first matching row
                                                            if (storedTitle.equals(title)) {
                                                                db.RemoveFav(new List_Item(img));
                                                                Toast.makeText(activity, activity.getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
                                                                holder.imageView_fav.setImageResource(R.drawable.ic_fav);
                                                            }
                                                        }
                                                    }
                                                }

        );

        return convertView;
    }


    /**
     * Lives in the row view's tag, so a recycled row hands back the same holder object.
     */
    public class ViewHolder {
        ImageView img_wallpaper, imageView_fav;
    }

}
