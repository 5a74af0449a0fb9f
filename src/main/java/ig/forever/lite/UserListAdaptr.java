/*
 * Binds a list of DataObj to rows inflated from raw_user_list and loads each picture with Glide.
 * Besides its own rows, it holds three views owned by the hosting screen. A picture tap makes the
 * overlay visible and fills its big image and username. A row tap goes through the single
 * MyClickListener given to setOnItemClickListener. The list is kept by reference, so the item
 * count follows any change the caller makes to that list.
 */
package ig.forever.lite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Rows of SearchActivity's user list: picture, username and name. Tapping a picture shows that
 * user enlarged in the overlay that SearchActivity hands in; tapping a row calls the listener.
 */
public class UserListAdaptr extends RecyclerView.Adapter<UserListAdaptr.DataObjectHolder> {

    private final Context context;
    private final List<DataObj> mDataset;
    private final ImageView imgUserBig;
    private final RelativeLayout viewLinear;
    private final TextView txtUsername;
    /**
     * Stays null until setOnItemClickListener is called, and row taps do nothing until then.
     */
    private MyClickListener myClickListener;

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public UserListAdaptr(Context context, List<DataObj> myDataset, ImageView imgUserBig,
                          RelativeLayout viewLinear, TextView txtUsername) {
        this.context = context;
        this.mDataset = myDataset;
        this.imgUserBig = imgUserBig;
        this.viewLinear = viewLinear;
        this.txtUsername = txtUsername;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgUser;
        TextView txtUsername, txtName;

        DataObjectHolder(View itemView) {
            super(itemView);
            imgUser = (ImageView) itemView.findViewById(R.id.img_user);
            txtUsername = (TextView) itemView.findViewById(R.id.txt_username);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            // The whole row is the click target; a tap on the picture goes to the picture's own
            // listener, set at bind time, instead.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current place in the adapter, not the place it
            // was bound at, and can be NO_POSITION (-1) while an update is pending.
            if (myClickListener != null)
                myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_user_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        final DataObj user = mDataset.get(position);
        holder.txtUsername.setText(user.getUsername());
        holder.txtName.setText(user.getName());
        Glide.with(context).load(user.getImage()).into(holder.imgUser);
        // A fresh picture listener is set on every bind, so a recycled holder enlarges the user it
        // now shows and not the one it first showed. user is final so that the anonymous class can
        // capture it.
        holder.imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLinear.setVisibility(View.VISIBLE);
                Glide.with(context).load(user.getImage()).into(imgUserBig);
                txtUsername.setText(user.getUsername());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
