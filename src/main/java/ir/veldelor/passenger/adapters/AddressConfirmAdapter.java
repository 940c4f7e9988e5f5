/*
 * Shows a trip's addresses in a RecyclerView as a header row, one row per AddressField, and a
 * footer row with an add-destination button. Adapter positions are one higher than list indices
 * because of the header, so position 1 is the origin and the row just above the footer is the
 * final destination. Each item row copies edits of its plaque and description fields into the
 * entry at the same index of G.DATA_FIELD's temp address list. Delete clicks go to removeAt, and
 * edit and add clicks go to the OnActionListener. Tutorial prompts are only requested from the
 * listener if it is set before the rows are bound.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.widgets.locationview.LocationConfirmViewNew;

import java.util.ArrayList;

public class AddressConfirmAdapter extends RecyclerView.Adapter {

  /**
   * View type codes returned by getItemViewType: the header is always at position 0 and the footer
   * at the last position.
   */
  public static final int HEADER_TYPE = 0;
  public static final int ITEM_TYPE = 1;
  public static final int FOOTER_TYPE = 2;
  /**
   * Backing list whose size decides the row count and which row is origin, middle or destination.
   */
  private ArrayList<AddressField> addressFields;
  private Context context;
  /**
   * View of the origin row, captured when position 1 is bound, and null until then.
   */
  private LocationConfirmViewNew locationConfirmFrom;
  /**
   * Footer's add-destination icon, captured when the footer is bound, and null until then.
   */
  private ImageView addDest;
  private OnActionListener onActionListener;
  private boolean isOnTrip;
  /**
   * These flags make sure each tutorial (5 for edit, 8 for add) is requested at most once per
   * adapter instance, however many times rows are rebound.
   */
  private boolean isCallEditTutorial = false;
  private boolean isCallMoreTutorial = false;

  public AddressConfirmAdapter(Context context, ArrayList<AddressField> addressFields,
      boolean isOnTrip) {
    this.context = context;
    this.addressFields = addressFields;
    this.isOnTrip = isOnTrip;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    RecyclerView.ViewHolder viewHolder;
    if (viewType == HEADER_TYPE) {
      View view = LayoutInflater.from(context)
          .inflate(R.layout.row_address_confirm_header, parent, false);
      viewHolder = new HeaderViewHolder(view);
    } else if (viewType == FOOTER_TYPE) {
      View view = LayoutInflater.from(context)
          .inflate(R.layout.row_address_confirm_footer, parent, false);
      viewHolder = new AddressConfirmAdapter.FooterViewHolder(view);
    } else {
      View view =
          LayoutInflater.from(context).inflate(R.layout.row_address_confirm, parent, false);
      viewHolder = new ItemViewHolder(view);
    }

    return viewHolder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    // The item at adapter position p reads list index p - 1 because position 0 is the header. For
    // example, position 1 reads index 0, the origin.
    final int arrayIndex = position - 1;
    // Four fields means the list is full, and the footer is hidden below. Two fields means an
    // origin plus a single destination. Both flags are passed to setDestView.
    boolean isFillDes = addressFields.size() == 4;
    boolean isOneDes = addressFields.size() == 2;

    if (holder instanceof ItemViewHolder) {
      final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
      // Detach the watchers left by this holder's previous binding before binding new data, so the
      // old index no longer receives edits and watchers don't stack on the same EditText.
      if (itemViewHolder.plaqueWatcher != null) {
        itemViewHolder.locationConfirmViewNew.getEtPlaque()
            .removeTextChangedListener(itemViewHolder.plaqueWatcher);
      }
      if (itemViewHolder.destWatcher != null) {
        itemViewHolder.locationConfirmViewNew.getEtDest()
            .removeTextChangedListener(itemViewHolder.destWatcher);
      }

      // Position 1 is the origin, and on an ongoing trip its edit button is disabled.
      if (position == 1) {
        locationConfirmFrom = itemViewHolder.locationConfirmViewNew;
        if (isOnTrip) itemViewHolder.locationConfirmViewNew.setEnableEditButton(false);
        itemViewHolder.locationConfirmViewNew.setOriginView(addressFields.get(arrayIndex),
            isOnTrip);
      } else {
        // getItemCount() - 2 is the last item row, just above the footer. For example, 3 fields
        // give a count of 5, so the destination sits at position 3 (index 2). With a single field,
        // position 1 is both first and last, and the origin branch wins.
        if (position == getItemCount() - 2) {
          itemViewHolder.locationConfirmViewNew.setDestView(addressFields.get(arrayIndex), isFillDes,
              isOneDes);
        } else {
          if (addressFields.size() > 0) {
            itemViewHolder.locationConfirmViewNew.setMiddleView(addressFields.get(arrayIndex));
          }
        }
      }

      // While G.DATA_FIELD reports no MQTT connection, delete is refused with a NETWORK_ERROR bus
      // event; otherwise the row is removed through removeAt, using the arrayIndex captured at
      // this binding.
      itemViewHolder.locationConfirmViewNew.getTxtDelete()
          .setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              if (!G.DATA_FIELD.isConnectMqtt()) {
                G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, true));
              } else {
                removeAt(arrayIndex);
              }
            }
          });

      itemViewHolder.locationConfirmViewNew.getTxtEdit().setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (onActionListener != null) {
            onActionListener.onClickEdit(arrayIndex);
          }
        }
      });
      // After each change, writes the plaque text into the temp address at this row's index. The
      // size check skips the write when the temp list has no entry at that index.
      itemViewHolder.plaqueWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
          if (G.DATA_FIELD.getAddressFieldTemps().size() > arrayIndex) {
            G.DATA_FIELD.getAddressFieldTemps()
                .get(arrayIndex)
                .setPlaque(itemViewHolder.locationConfirmViewNew.getEtPlaque().getText().toString());
          }
        }
      };
      itemViewHolder.locationConfirmViewNew.getEtPlaque()
          .addTextChangedListener(itemViewHolder.plaqueWatcher);
      // Works the same way as the plaque watcher, but writes the description field.
      itemViewHolder.destWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
          if (G.DATA_FIELD.getAddressFieldTemps().size() > arrayIndex) {
            G.DATA_FIELD.getAddressFieldTemps()
                .get(arrayIndex)
                .setDescription(itemViewHolder.locationConfirmViewNew.getEtDest().getText().toString());
          }
        }
      };
      itemViewHolder.locationConfirmViewNew.getEtDest()
          .addTextChangedListener(itemViewHolder.destWatcher);

      // Tutorial 5 is requested on the first item binding that happens while a listener is set.
      if (onActionListener != null && !isCallEditTutorial) {
        isCallEditTutorial = true;
        onActionListener.ShowTutorial(5);
      }
    } else if (holder instanceof HeaderViewHolder) {
      HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
    } else {
      FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
      // The footer is hidden once four addresses exist, so no more destinations can be added. It
      // is still bound, and its tutorial is still requested.
      footerViewHolder.itemView.setVisibility((isFillDes) ? View.GONE : View.VISIBLE);
      addDest = footerViewHolder.imgAddDest;
      footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (onActionListener != null) {
            onActionListener.onClickAdd();
          }
        }
      });

      // Tutorial 8 is requested once, on the first footer binding that happens while a listener is
      // set.
      if (onActionListener != null && !isCallMoreTutorial) {
        isCallMoreTutorial = true;
        onActionListener.ShowTutorial(8);
      }
    }
  }

  @Override public int getItemCount() {

    return addressFields.size() + 2; // Room for header and footer
  }

  @Override public int getItemViewType(int position) {

    if (position == 0) {
      return HEADER_TYPE;
    }
    if (position == getItemCount() - 1) {
      return FOOTER_TYPE;
    }
    return ITEM_TYPE;
  }

  /**
   * Removes the entry at arrayIndex from G.DATA_FIELD's temp list and notifies the row at
   * arrayIndex + 1 to account for the header. The range-changed calls rebind the following rows so
   * their listeners and watchers capture the shifted indices.
   */
  public void removeAt(int arrayIndex) {
    G.DATA_FIELD.getAddressFieldTemps().remove(arrayIndex);
    int position = arrayIndex + 1;
    notifyItemRemoved(position);
    notifyItemRangeChanged(arrayIndex, addressFields.size() + 2);
    notifyItemRangeChanged(position, addressFields.size() + 2);
  }

  public LocationConfirmViewNew getLocationConfirmFrom() {
    return locationConfirmFrom;
  }

  public ImageView getAddDest() {
    return addDest;
  }

  public void setOnActionListener(OnActionListener onActionListener) {
    this.onActionListener = onActionListener;
  }

  /**
   * Callbacks for the host: onClickAdd comes from the footer, onClickEdit receives the row's list
   * index, and ShowTutorial receives 5 or 8.
   */
  public interface OnActionListener {
    void onClickAdd();

    void onClickEdit(int index);

    void ShowTutorial(int type);
  }

  /**
   * Item row holder that keeps its current watchers so the next binding can detach them.
   */
  public class ItemViewHolder extends RecyclerView.ViewHolder {
    protected LocationConfirmViewNew locationConfirmViewNew;
    protected TextWatcher plaqueWatcher;
    protected TextWatcher destWatcher;

    public ItemViewHolder(View itemView) {
      super(itemView);

      locationConfirmViewNew = (LocationConfirmViewNew) itemView.findViewById(R.id.address_confirm_view);
    }
  }

  public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
      super(itemView);
    }
  }

  public class FooterViewHolder extends RecyclerView.ViewHolder {
    protected ImageView imgAddDest;

    public FooterViewHolder(final View itemView) {
      super(itemView);
      imgAddDest = (ImageView) itemView.findViewById(R.id.img_add_dest);
    }
  }
}
