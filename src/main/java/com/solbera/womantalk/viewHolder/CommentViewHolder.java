/*
 * Renders one comment or advice with its nested replies and an inline reply box. The constructor
 * finds the views and keeps the communication interface and the list size it is given.
 * bind(position, modelo, selected) then fills the author, HTML body, date, optional title and
 * avatar, and wires the reply toggle and the send button. It rebuilds the replies by inflating one
 * comentarios_children view per child comment. The reply box state is tied to idComentario, so it
 * survives rebinding the same comment and is cleared when the row shows another one.
 */
package com.solbera.womantalk.viewHolder;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solbera.womantalk.R;
import com.solbera.womantalk.interfaces.AdapterAndHolderCommunication;
import com.solbera.womantalk.listeners.Listener;
import com.solbera.womantalk.objects.Comment;
import com.solbera.womantalk.objects.Modelo;
import com.solbera.womantalk.objects.Respuesta;
import com.solbera.womantalk.util.Util;
import com.solbera.womantalk.util.transforms.CircleTransform;

import java.text.SimpleDateFormat;

public class CommentViewHolder extends BaseViewHolder {

    ImageView image;

    TextView username;
    TextView body;
    TextView fecha;
    ImageButton reply;
    TextView title;
    EditText response;
    Button boton_responder;
    LinearLayout layout_children;
    LinearLayout layout_response;
    LinearLayout linearCommentContainer;

    // Interface to send information back to the comments view
    private AdapterAndHolderCommunication event;

    // Whether this comment or advice is the last one in the list
    private boolean itIsLastItemWithReply;

    // Size of the items' list (comments or advices)
    private int listSize;

    // Id of the comment bound last; the reply box belongs to it
    private int idComentario;


    /**
     * listSize is copied once here, so later binds compare positions against the size at the time
     * the holder was created, not the adapter's current count.
     */
    public CommentViewHolder(Context context, View itemView, OnItemClickListener listener, AdapterAndHolderCommunication event, int listSize) {
        super(context, itemView, listener);
        this.layout_children = (LinearLayout) itemView.findViewById(R.id.layout_children);
        this.layout_response = (LinearLayout) itemView.findViewById(R.id.layout_response);
        this.image = (ImageView) itemView.findViewById(R.id.imageView7);
        this.username = (TextView) itemView.findViewById(R.id.textView14);
        this.body = (TextView) itemView.findViewById(R.id.textView15);
        this.fecha = (TextView) itemView.findViewById(R.id.textView34);
        this.reply = (ImageButton) itemView.findViewById(R.id.reply);
        this.title = (TextView) itemView.findViewById(R.id.textView16);
        this.response = (EditText) itemView.findViewById(R.id.editText_response);
        this.boton_responder = (Button) itemView.findViewById(R.id.button_responder);
        this.linearCommentContainer = (LinearLayout) itemView.findViewById(R.id.linearCommentContainer);

        this.event = event;

        // Initialize variable
        this.itIsLastItemWithReply = false;

        // Initialize variable with the size of the comments list
        this.listSize = listSize;

        Util.setFuenteBold(context, username);
        Util.setFuenteBold(context, title);
        Util.setFuenteRegular(context, body);
        Util.setFuenteRegular(context, fecha);
    }

    // Get list size
    public int getlistSize() {
        return this.listSize;
    }

    /**
     * An overload taking the position, not an override: BaseViewHolder.bind(Modelo, boolean) stays
     * empty for this holder, so the adapter must call this version.
     */
    public void bind(int position, Modelo modelo, boolean selected) {

        Comment comment = (Comment) modelo;

        // Whether the comment is the last one
        if (position == (getlistSize() - 1)) {
            // With listSize 5 only position 4 reaches this branch; an empty list gives -1, which
            // no position matches.
            itIsLastItemWithReply = true;
        } else {
            itIsLastItemWithReply = false;
        }

        // First and last name are joined with one space, so an empty last name leaves a trailing
        // space.
        username.setText(comment.getAuthor().getFirstName() + " " + comment.getAuthor().getLastName());

        // Body
        body.setText(Html.fromHtml(comment.getBody()));

        // created_at
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // The date is formatted with the device's default locale and time zone, prefixed by the
        // posteado string and then parsed as HTML.
        String string_fecha = context.getString(R.string.posteado) + " " + df.format(comment.getCreatedAt());
        fecha.setText(Html.fromHtml(string_fecha));

        // title shows only for an advice; a recycled row may have shown one before.
        if (comment.isAdvice()) {
            title.setVisibility(View.VISIBLE);
            title.setText(comment.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        // Only non-empty avatars are loaded; otherwise image goes back to the placeholder, and a
        // load from the previous bind is cancelled.
        if (!comment.getAuthor().getAvatar().isEmpty()) {
            String url = comment.getAuthor().getAvatar();
            Picasso.with(context).load(url)
                    .placeholder(R.drawable.preloader_1_1_circle)
                    .error(R.drawable.preloader_1_1_circle)
                    .transform(new CircleTransform())
                    .into(image);
        } else {
            // In a recycled row, a load still running from the previous comment would otherwise
            // land in image after the placeholder is set.
            Picasso.with(context).cancelRequest(image);
            image.setImageResource(R.drawable.preloader_1_1_circle);
        }

        // A row rebound to another comment starts with its reply box closed and empty.
        if (comment.getId() != idComentario) {
            // idComentario starts at 0, so the first bind lands here unless the comment's id is
            // also 0.
            layout_response.setVisibility(View.GONE);
            response.setText("");
            idComentario = comment.getId();
        }

        // Reply to the comment/advice
        boton_responder.setOnClickListener(new Listener(new Respuesta(layout_response, comment, response), listener));

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE, opens the box; only VISIBLE
                // closes it to GONE.
                if (layout_response.getVisibility() == View.VISIBLE) {
                    layout_response.setVisibility(View.GONE);
                } else {
                    layout_response.setVisibility(View.VISIBLE);
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Old reply views are dropped before rebuilding; otherwise a recycled row would show the
        // replies of every comment it has held.
        if (layout_children.getChildCount() > 0) {
            layout_children.removeAllViews();
        }

        for (Comment respuesta : comment.getChildren()) {
            // attachToRoot is false so the child gets layout_children's layout params but is added
            // explicitly below, once its views are filled.
            View child = inflater.inflate(R.layout.comentarios_children, layout_children, false);

            ImageView image_children = (ImageView) child.findViewById(R.id.imageView777);
            TextView username_children = (TextView) child.findViewById(R.id.textView1455);
            TextView body_children = (TextView) child.findViewById(R.id.textView1554);
            TextView fecha_children = (TextView) child.findViewById(R.id.textView345);

            // With an empty avatar no request is made, and the newly inflated image keeps whatever
            // the layout gives it.
            if (!respuesta.getAuthor().getAvatar().isEmpty()) {
                String url = respuesta.getAuthor().getAvatar();
                Picasso.with(context).load(url)
                        .placeholder(R.drawable.preloader_1_1_circle)
                        .transform(new CircleTransform())
                        .error(R.drawable.preloader_1_1_circle)
                        .into(image_children);
            }

            username_children.setText(respuesta.getAuthor().getFirstName() + " " + respuesta.getAuthor().getLastName());

            // Text Body
            body_children.setText(Html.fromHtml(respuesta.getBody()));

            // created_at
            SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
            String string_fecha2 = context.getString(R.string.posteado) + " " + df2.format(respuesta.getCreatedAt());
            fecha_children.setText(Html.fromHtml(string_fecha2));

            // Fonts are set for each child because every child view is newly inflated on every
            // bind.
            Util.setFuenteBold(context, username_children);
            Util.setFuenteRegular(context, body_children);
            Util.setFuenteRegular(context, fecha_children);

            layout_children.addView(child);
        }
    }
}
