/*
 * Displays locally stored purchase orders one at a time and lets the customer step between them
 * and tick line items. Ticked items can be copied into the cart or cancelled on a server, and the
 * customer can also read or send feedback and ask for delivery status. GetallPurchaseID loads the
 * order ids, ReadPurchaseorder fills parallel lists with the current order's rows, and
 * fillCountryTable turns those lists into table rows whose checkbox state lives in checkedflag and
 * Itemaddedcount. Each network action first sets cur_state and then starts ConnectToNet, which
 * copies that state, runs the matching request off the UI thread and applies the result in
 * onPostExecute. A TaskKiller timer cancels any request still running after 15 seconds.
 */
package com.bravalia.selanthi26;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.Cart;
import com.bravalia.selanthi26.tblschema.Purchaseorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of every row checkbox, so onCheckedChanged receives each tick
 * and maps it back to a row through the checkbox id.
 */
public class LastTransaction extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    TableLayout table_header;
    TableLayout country_table;
    /**
     * Eight parallel lists, one entry per line item of the order on screen; ReadPurchaseorder
     * clears and refills all of them together, so index i refers to the same item in each.
     */
    ArrayList<String> arrlist;
    ArrayList<String> arrquantity;
    ArrayList<String> arrItemid;
    ArrayList<String> arrRetailval;
    ArrayList<String> arrUserenteredRetailval;
    ArrayList<String> arrLocalcode;
    ArrayList<String> arrRetailunit;
    ArrayList<String> arrRate;
    
    /**
     * Purchase ids of all stored orders, in the order the database returns them; index selects the
     * one on screen.
     */
    ArrayList<Integer>intlist;
    /**
     * One flag per row of the current table, 1 while its checkbox is ticked; row i matches the
     * i-th row of db.getPurchasedetail(purchaseid), which makJsonObject, InsertintoCart and the
     * cancel-selected result handler all rely on.
     */
    int[] checkedflag ;
    String deliverycode=null;
    String deliverystatusstr=null;
    int sno_width ;
	int itemname_width ;
	int qnty_width ;
	int rate_width ;
	int Amt_width ;
	int delete_width ;
	String Transactiondate=null;
	DBinterface db;
	Button buttonPrev;
    Button buttonNext;
    Button buttonShop;
    /**
     * Position in intlist of the order on screen; the Prev and Next handlers keep it within 0 to
     * intlist.size()-1.
     */
    int index=0;
    int purchaseid;
    TextView totalprice;
    TextView itemcount;
    TextView text_date;
    TextView text_purchid;
    TextView trandlvstatus;
    TextView itemcountlabel;
	TextView totalpricelabel;
	private PopupWindow pwindo;
	Button btnClosePopup;
	Button btnsend;
    ImageButton buttonfeedbackimage;
    /**
     * Feedback mood toggled between 0 and 1 by the smiley button; it is sent as custsign and
     * overwritten by the server's value when feedback is fetched.
     */
    int smilyindex=0;
    EditText editfeedback;
    TextView oldfeedback;
    String Strfeedback;
    String Stroldfeedback;
	//JSON Parser instance
    JSONParser jParserpost = new JSONParser();
    /**
     * Selects which request the next ConnectToNet performs; it must be set before the task is
     * constructed, because the task copies it at that moment.
     */
    TRANSACTION_STATE cur_state= TRANSACTION_STATE.NONE;
    public static final String TAG_CUSTOMER_SIGN="custsign";
    public static final String TAG_FEEDBACK="feedback";
    String url_sendfeedback="client/create_feedback.php";
    String url_getfeedback="client/get_feedback.php";
    String url_cancelorder="client/cancel_order.php";
    private static final String TAG_SUCCESS="success";
    String url_cancelselecteditems="client/cancel_selected.php";
    
    String url_deliverystatus="client/delivery_status.php";
    private static final String TAG_DELIVERY_STATUS="dlv_status";
    
    /**
     * 1 when the last feedback fetch or send reported success, otherwise 0; onPostExecute reads it
     * to decide what to show.
     */
    int feedbackstatus=0;
    /**
     * Success flag of the last cancel or delivery-status request; doInBackground resets it to 0
     * before each one, so a call that throws reads as failure.
     */
    int querystatus=0;
    public ProgressDialog getProgressDialog;
    public ProgressDialog putProgressDialog;
    public ProgressDialog cancelProgressDialog;
    public ProgressDialog selcancelProgressDialog;
    public ProgressDialog dlvstatusProgressDialog;
    /**
     * Running totals rebuilt by every fillCountryTable: total quantity, total cost of rows not
     * cancelled, and the number of ticked checkboxes.
     */
    int itotqty=0;
	float ftotcost=0;	
    int Itemaddedcount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transac_list);
        country_table = (TableLayout) findViewById(R.id.Trancountry_table);         
        table_header =(TableLayout)findViewById(R.id.Trancountry_header);          
        arrlist = new ArrayList<String>();
        arrquantity = new ArrayList<String>();
        arrItemid =new ArrayList<String>();
        arrRetailval =new ArrayList<String>();
        arrUserenteredRetailval =new ArrayList<String>();
        arrLocalcode =new ArrayList<String>();
        arrRetailunit=new ArrayList<String>();
        arrRate=new ArrayList<String>();
        // The database handle must exist before GetallPurchaseID and ReadPurchaseorder use it.
        db=new DBinterface(getApplicationContext());
        GetallPurchaseID();
        text_date=(TextView)findViewById(R.id.Tran_date_text);
        text_purchid=(TextView)findViewById(R.id.Tran_id_text);
        trandlvstatus=(TextView)findViewById(R.id.Tran_dlvstatus);
        buttonPrev=(Button)findViewById(R.id.Tran_previous);
        buttonNext=(Button)findViewById(R.id.Tran_next);
        // Both navigation buttons start hidden; Next appears only when there is more than one
        // order, and Prev only after moving forward.
        buttonPrev.setVisibility(View.INVISIBLE);

        buttonNext.setVisibility(View.INVISIBLE);
        // Drawtableheader also runs Getwidth, which computes the column widths that
        // fillCountryTable reuses, so it must come before the first table fill.
        Drawtableheader();
        // With no stored orders the button listeners are never attached and the item table stays
        // empty.
        if(intlist.size()>0)
        {
        	if(intlist.size()>1)
        	{
        		buttonNext.setVisibility(View.VISIBLE);
        	}
        addListenerOnButton();
        // The first order shown is intlist.get(0); ReadPurchaseorder must fill the lists before
        // fillCountryTable reads them.
        purchaseid=intlist.get(index);
        ReadPurchaseorder(purchaseid);
        fillCountryTable();
        }
	}

	/**
	 * Chooses between two menu resources by platform level: level 11 and above get
	 * menu_last_trans, older devices menu_last_trans_ginger.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		 if (Build.VERSION.SDK_INT >= 11)
		 {
			 getMenuInflater().inflate(R.menu.menu_last_trans, menu);
		 }
		 else
		 {
			 getMenuInflater().inflate(R.menu.menu_last_trans_ginger, menu);
		 }			
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menufeedback:
			// Feedback needs the online flag; without it only a notice dialog is shown and no
			// request starts.
			if(!MarketStringImageList.ispurchaseonline)
			{
				AlertConnectOnline();
				break;				
			}
			// The popup is created before the fetch starts, so oldfeedback and the smiley button
			// exist when onPostExecute fills them; feedbackstatus is cleared so an earlier success
			// is not reused.
			initiatePopupWindow();
			feedbackstatus=0;
			cur_state=TRANSACTION_STATE.GET_FEEDBACK;
			new ConnectToNet().execute(url_getfeedback);
			break;
			
				
		case R.id.delivery:
			// No confirmation is asked here; the request starts straight away and its result is
			// shown in a dialog.
			cur_state=TRANSACTION_STATE.DELIVERY_STATUS;
			new ConnectToNet().execute(url_sendfeedback);
			break;
				
			case R.id.cancelorder:
			    // Cancelling the whole order goes through a YES/NO dialog, which sets cur_state
			    // only on YES.
			    AlertCancelOrder("Do you want to cancel this order?",TRANSACTION_STATE.CANCEL_ALL);
				break;
			case R.id.cancelselected:
				// Cancelling selected items needs at least one stored order and at least one
				// ticked checkbox; otherwise a dialog or toast explains why nothing is sent.
				if(intlist.size()>0)
				{
					if(Itemaddedcount>0)
					{	
				      AlertCancelOrder("Do you want to cancel selected items?",TRANSACTION_STATE.CANCEL_SELECTED);
					}
					else
					 AlertEmptycart("Please select items to cancel");   
				}
				else
				{
					Toast.makeText(getApplicationContext(),"No purchased items",Toast.LENGTH_SHORT).show();
				}
				break;			
			
			default:
				break;
			}	
		return super.onOptionsItemSelected(item);
	}
	    
    /**
     * Shows a dialog titled with the shop name; the message view is looked up only after show(),
     * because the dialog builds its views when it is displayed.
     */
    public void NotifyMessagePopup(String NotifyMessage)
	{
		
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    TextView myMsg = new TextView(this);
    myMsg.setText(MarketStringImageList.diamond_shop_name);
    myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
    myMsg.setTextSize(20);
    myMsg.setTextColor(0xFF000000);
    builder.setCustomTitle(myMsg);
    // Add the message and a positive button to dismiss
    builder.setMessage(NotifyMessage);
    builder.setPositiveButton("OK", null);
    // Show the dialog, and then center the message text view
    AlertDialog dialog = builder.show();
    TextView msgTxt = (TextView)dialog.findViewById(android.R.id.message);
    msgTxt.setGravity(Gravity.CENTER);
	}
    
	 /**
	  * Asks for confirmation and, on YES, starts ConnectToNet for the given cancel state;
	  * transstate is final so the anonymous listener can read it.
	  */
	 public void AlertCancelOrder(String message,final TRANSACTION_STATE transstate)
	    {
	    	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Order cancellation");
	    builder.setMessage(message);
	    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which)
	        {
        	// cur_state is assigned before new ConnectToNet() because the task copies the state
        	// when it is constructed.
        	cur_state= transstate;
 			new ConnectToNet().execute(url_sendfeedback);
        	dialog.cancel();
	        }
	    });
	            
	    builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	dialog.cancel();
	        }
	    });
	    builder.show();
	    }
	 
	
    private OnClickListener cancel_button_click_listener = new OnClickListener()
	{
		public void onClick(View v) {
			pwindo.dismiss();
		}
	};
	
	private OnClickListener	send_button_click_listener = new OnClickListener()
	{
		public void onClick(View v) {
			// The hint text left in the box is treated as empty and replaced by a single space, so
			// the placeholder itself is not sent as feedback.
			Strfeedback=editfeedback.getText().toString();
			if(Strfeedback.equals(" Enter your feedback"))
				Strfeedback=" ";
			// The feedback already shown in the popup is kept so InsertCustomerFeedback can send
			// the old and new text together.
			Stroldfeedback=(String) oldfeedback.getText();
			// running background thread	
			cur_state= TRANSACTION_STATE.PUT_FEEDBACK;
			new ConnectToNet().execute(url_sendfeedback);
		}
	};
		
	/**
	 * Inflates the feedback layout into a full-screen focusable popup and wires its buttons; any
	 * exception is only printed, leaving the popup fields unset.
	 */
	private void initiatePopupWindow()
	{
		try {

			LayoutInflater inflater = (LayoutInflater) LastTransaction.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.feedback,
					(ViewGroup) findViewById(R.id.popup_element));
			pwindo = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

			btnClosePopup = (Button) layout.findViewById(R.id.cancelfeedback);
			btnClosePopup.setOnClickListener(cancel_button_click_listener);
			btnsend= (Button) layout.findViewById(R.id.sendfeedback);
			btnsend.setOnClickListener(send_button_click_listener);
			buttonfeedbackimage=(ImageButton) layout.findViewById(R.id.feedback_smiley);
			buttonfeedbackimage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cycles smilyindex through 0, 1, 0, … and swaps the icon to match: 0 shows
					// the good face, 1 the angry face.
					smilyindex++;
					if(smilyindex>1)
					{
						smilyindex=0;
					}
					if (smilyindex == 0) {
						buttonfeedbackimage.setImageResource(R.drawable.feedback_good);
					}
					if (smilyindex == 1) {
						buttonfeedbackimage.setImageResource(R.drawable.feedback_anger);
					}
				}
			});
			editfeedback=(EditText)layout.findViewById(R.id.editTextfeedback);
			oldfeedback=(TextView)layout.findViewById(R.id.pagetext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs on the background thread: posts the order id and, when the reply's success is 1, stores
	 * the text and mood in Strfeedback and smilyindex; any other value or an exception leaves
	 * feedbackstatus at 0.
	 */
	public void retrieveFeedback()
	{
            
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String fullurl=db.getImgPath()+url_getfeedback;
            params.add(new BasicNameValuePair("purch_id", Integer.toString(purchaseid)));
                        
            try {
         			
    			JSONObject json = jParserpost.makeHttpRequest(fullurl, "POST", params);
    			// check JSON Object
            	feedbackstatus=json.getInt(TAG_SUCCESS);
        		if(feedbackstatus==1)
        		{
        			Strfeedback=json.getString(TAG_FEEDBACK);
        			smilyindex=json.getInt(TAG_CUSTOMER_SIGN);
        		}
        		else 
        		{
        			feedbackstatus=0;
        		}
            } catch (Exception e) {
                e.printStackTrace();
                feedbackstatus=0;
            }
	}
	
	/**
	 * Sends the whole feedback history rather than only the new text: with old text "Quick. " and
	 * new "Thanks", the server receives "Quick. Thanks", together with the order id and the mood
	 * index.
	 */
	public void InsertCustomerFeedback()
	{
		String feedback;
		
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
         String fullurl=db.getDBPath()+url_sendfeedback;
         // In actual add new and keep the old also
         feedback=Stroldfeedback+Strfeedback;
         params.add(new BasicNameValuePair("feedback", feedback));
         params.add(new BasicNameValuePair("purch_id",Integer.toString(purchaseid)));
         params.add(new BasicNameValuePair("custsign",Integer.toString(smilyindex)));
         
         try {    	
     		
     		ServiceHandler Servobj=new ServiceHandler();
     		// The response is parsed as JSON; a parse failure sets feedbackstatus to 0, which
     		// onPostExecute reports as a failed send.
     		String json= Servobj.makeServiceCall(fullurl,2,this,2,params);     		
     		JSONObject jobj=new JSONObject(json);
    		feedbackstatus=jobj.getInt(TAG_SUCCESS);
    
     	} catch (JSONException e)
    		{
    			feedbackstatus=0;
         	    e.printStackTrace();
            }
	}

	/**
	 * Asks the server to cancel the whole order on screen, identified by order id, customer id and
	 * the current session id; querystatus takes the reply's success value and keeps the 0 set by
	 * doInBackground when anything throws.
	 */
	public void CancelPurchaseOrder()
	{
		String Customerid;
		
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
         String fullurl=db.getDBPath()+url_cancelorder;
         Customerid=db.getCustid();      
         params.add(new BasicNameValuePair("purch_id",Integer.toString(purchaseid)));
         params.add(new BasicNameValuePair("custid",Customerid));
         params.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)));
                      
         try {    	
     		
     		ServiceHandler Servobj=new ServiceHandler();
     		String json= Servobj.makeServiceCall(fullurl,2,this,2,params);     		
     		JSONObject jobj=new JSONObject(json);
    		querystatus=jobj.getInt(TAG_SUCCESS);
     	} catch (Exception e)
    		{
    			
         	   e.printStackTrace();
            }
	}
	
	/**
	 * Sends the ticked items as JSON built by makJsonObject, together with the order, customer and
	 * session ids, and stores the reply's success in querystatus.
	 */
	public void CancelSelectedPurchasedItems()
	{
		String Customerid;
		JSONObject Itemsjson=null;
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
         String fullurl=db.getDBPath()+url_cancelselecteditems;
         Customerid=db.getCustid();
         try {
     		Itemsjson=makJsonObject();
     	 } catch (JSONException e) {
     		e.printStackTrace();
         }
         params.add(new BasicNameValuePair("purch_id",Integer.toString(purchaseid)));
         params.add(new BasicNameValuePair("json", Itemsjson.toString()));
         params.add(new BasicNameValuePair("custid",Customerid));
         params.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)));
                 
         try {    	
     		
     		ServiceHandler Servobj=new ServiceHandler();
     		String json= Servobj.makeServiceCall(fullurl,2,this,2,params);     		
     		JSONObject jobj=new JSONObject(json);
    		querystatus=jobj.getInt(TAG_SUCCESS);
     	} catch (JSONException e)
    	{
         	   e.printStackTrace();
        }
	}
	
	
	
	
	/**
	 * Builds an items array from the ticked rows, using each row's local code as a string. It
	 * walks the database rows in the same order as the table, so checkedflag[i] belongs to the
	 * i-th row. With flags [0,1,1] and local codes 11, 12 and 13, the result is
	 * {"items":[{"sno":"12"},{"sno":"13"}]}.
	 */
	public JSONObject makJsonObject() throws JSONException
	{
		List<Purchaseorder>Localpurchlist;
		JSONObject jobj1;
		JSONArray itemJSONArray=new JSONArray();
		int 	i;
		i=0;
		Localpurchlist=db.getPurchasedetail(purchaseid);
		for(Purchaseorder cn : Localpurchlist)
		{
			if(checkedflag[i]==1)
			{
				JSONObject cs= new JSONObject();
				try {
						cs.put("sno",Integer.toString(cn.GetLocalCode()));
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				itemJSONArray.put(cs);				
			}
			i++;
		}
		
		jobj1=new JSONObject();
		jobj1.put("items",itemJSONArray);

		return jobj1;
	}
	
	
	
	 /**
	  * Posts the order id and, on a non-null reply whose success is 1, keeps the dlv_status text
	  * in deliverystatusstr for onPostExecute to display; a null reply leaves querystatus at 0.
	  */
	 public void GetDeliveryStatus()
		{
			 // Building Parameters
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        String fullurl=db.getImgPath()+url_deliverystatus;
	        params.add(new BasicNameValuePair("purch_id", Integer.toString(purchaseid)));
	                    
	        try {
	     	
	    		JSONObject json = jParserpost.makeHttpRequest(fullurl, "POST", params);
	    		if(json!=null)
	    		{
	    			
	    			// check JSON Object
	    			querystatus=json.getInt(TAG_SUCCESS);
	    			if(querystatus==1)
	    			{
	    				
	    				deliverystatusstr=json.getString(TAG_DELIVERY_STATUS);
	    			}
	    		}
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	 
	   /**
	    * Returns " [X]" when the stored delivery status of the order is 5, the value written after
	    * a successful cancellation, and a single space otherwise.
	    */
	   public String GetDlvStatusFromDb(int Purchid)
	    {
	    	String dlvstatus;
	    	dlvstatus=" ";
	    	if(db.getDeliveryStatus(Purchid)==5)
	    	{
	    		dlvstatus= " [X]";
	    	}    	
	    	return  dlvstatus;
	    }

	/**
	 * Splits the display width into columns of 9, 31, 10, 20, 20 and 10 percent using integer
	 * arithmetic. On a 1080-pixel-wide screen that gives 97, 334, 108, 216, 216 and 108 pixels,
	 * one pixel short of the full width because each division truncates.
	 */
	public void Getwidth()
	{
	  int width=getWindowManager().getDefaultDisplay().getWidth();
	  sno_width=width*9/100;
	  itemname_width=width*31/100;
	  qnty_width=width*10/100;
	  rate_width=width*20/100;
	  Amt_width=rate_width;
	  delete_width=qnty_width;
	}
    /**
     * Builds the single header row in table_header, separate from country_table, so clearing the
     * item table when changing orders leaves the header in place.
     */
    public void Drawtableheader()
    {
		// Pixels for dp
        int pixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        Getwidth();
		TableRow table_row = new TableRow(this);
        
		TextView serialno = new TextView(this); 
		TextView itemname = new TextView(this); 
		TextView quantity= new TextView(this); 
		TextView rate= new TextView(this); 
		TextView amount= new TextView(this); 
		TextView delete= new TextView(this); 
		
		serialno.setText("No.");
		itemname.setText("Item Desc");
		quantity.setText("Qty");
		rate.setText("Rate");
		amount.setText("Amt");
		// The last header cell is blank; it sits above the checkbox column.
		delete.setText("  ");
		
		serialno.setTextColor(Color.rgb(255, 255, 255));
		itemname.setTextColor(Color.rgb(255, 255, 255));
		quantity.setTextColor(Color.rgb(255, 255, 255));
		rate.setTextColor(Color.rgb(255, 255, 255));
		amount.setTextColor(Color.rgb(255, 255, 255));
		serialno.setTypeface(null, Typeface.BOLD);
		itemname.setTypeface(null, Typeface.BOLD);
		quantity.setTypeface(null, Typeface.BOLD);
		rate.setTypeface(null, Typeface.BOLD);
		amount.setTypeface(null, Typeface.BOLD);
		// convertFromDp divides by density and this multiplies by it again, so the size passed is
		// 15 - 0.5 = 14.5 in setTextSize's default scaled-pixel unit on any screen.
		serialno.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		itemname.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		quantity.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		rate.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		amount.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		
		// set width 
		serialno.setWidth(sno_width);
		itemname.setWidth(itemname_width);
		quantity.setWidth(qnty_width);
		rate.setWidth(rate_width);
		amount.setWidth(Amt_width);
		delete.setWidth(delete_width);
		
		
		serialno.setGravity(Gravity.CENTER);
		itemname.setGravity(Gravity.LEFT);
		quantity.setGravity(Gravity.RIGHT);
		rate.setGravity(Gravity.CENTER);
		amount.setGravity(Gravity.CENTER);
		table_row.addView(serialno);
		table_row.addView(itemname);
		table_row.addView(quantity);
		table_row.addView(rate);
		table_row.addView(amount);
		table_row.addView(delete);
		
        table_header.addView(table_row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
    }
    
    
	/**
	 * Draws the rows of the current order from the parallel lists, then two footer rows with the
	 * total quantity and total cost. It resets the totals, the ticked count and checkedflag first,
	 * so every new checkbox starts unticked. When redrawing, it must follow
	 * country_table.removeAllViews(), or rows are appended below the old ones.
	 */
	void  fillCountryTable() 
	{  
 String[] ItemDesc;
 String[] Quantity;
 String[] TotalCost;
 String[] Retailval;
 String[] Userentered;
 String[] Retailunit;
 String[] Localcode;
 
     ItemDesc=new String[arrlist.size()];  
     Quantity=new String[arrlist.size()];  
     Retailval=new String[arrlist.size()];  
     Userentered=new String[arrlist.size()];  
     Retailunit=new String[arrlist.size()];  
     TotalCost=new String[arrlist.size()];
     Localcode=new String[arrlist.size()];
     itotqty=0;
     ftotcost=0;	
     Itemaddedcount=0;
     // A fresh flag array sized to the new row count replaces the old one, discarding earlier
     // ticks.
     checkedflag = new int[arrlist.size()];
     text_date.setText(Transactiondate);
     text_purchid.setText(Integer.toString(purchaseid));
     
     for(int i=0;i<arrlist.size();i++)
      {  
    	ItemDesc[i]=arrlist.get(i);
    	Quantity[i]=arrquantity.get(i);
    	Retailval[i]=arrRetailval.get(i); 
    	Userentered[i]=arrUserenteredRetailval.get(i);
    	Retailunit[i]=arrRetailunit.get(i);
    	TotalCost[i]=arrRate.get(i);
    	Localcode[i]=arrLocalcode.get(i);
      }  
     // Pixels for dp
     int pixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
      for(int i=0;i<ItemDesc.length;i++)
      {  
    	//Table row  
    	 TableRow table_row = new TableRow(this);
		 
    	 TextView serialno = new TextView(this); 
    	 TextView itemname = new TextView(this); 
		 TextView quantity= new TextView(this); 
		 TextView rate= new TextView(this); 
		 TextView amount= new TextView(this); 
    	  // add the checkbox
		 CheckBox checkbox = new CheckBox(this);
		 // The checkbox id equals the row index, which onCheckedChanged uses to index checkedflag.
		 checkbox.setId(i);
		 checkbox.setOnCheckedChangeListener(this);
         // the buttons are by default unchecked
		 checkedflag[i]= 0;
    	 table_row.setId(1000+i);
        
          // cancelled items (status 5) are shown red and struck through
          int dlvstatus = db.getDeliveryStatusforLocalcode(purchaseid,Localcode[i]);
          
          if(dlvstatus==5)
          {
        	serialno.setTextColor(Color.rgb(255, 0, 0));
  			serialno.setPaintFlags(serialno.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
        	itemname.setTextColor(Color.rgb(255, 0, 0));
  			itemname.setPaintFlags(itemname.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
  			quantity.setTextColor(Color.rgb(255, 0, 0));
  			quantity.setPaintFlags(quantity.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
  			rate.setTextColor(Color.rgb(255, 0, 0));
  			rate.setPaintFlags(rate.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
  			amount.setTextColor(Color.rgb(255, 0, 0));
  			amount.setPaintFlags(amount.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
          }
         
      serialno.setText(Integer.toString(i+1)+".");
	 
		// check the value of retail entered by user
	//	depending on the string price is changed
	  float floatval=(Float.parseFloat(TotalCost[i]));
  	  // floatval is the unit price: the stored rate, unless the item was bought by a retail
  	  // measure, in which case the rate is scaled by the entered amount over the retail base.
  	  // Example: rate 120, retail base 1000 and entered 250 give 250*120/1000 = 30 per unit, so
  	  // quantity 2 yields 60; with retail value "0.0" the amount is 120*2 = 240.
  	  if(Retailval[i].equals("0.0"))
  	  {
  		itemname.setText(ItemDesc[i]);
  	  }
  	  else
  	  {
  	  itemname.setText(ItemDesc[i]+" "+Userentered[i]+Retailunit[i]);
  	  float floatval1=Float.parseFloat(Retailval[i]);
  	  floatval=((Float.parseFloat(Userentered[i])*1*floatval)/(floatval1*1));
  	  }  		
	  quantity.setText("("+Quantity[i]+")");
	  // Quantity must parse as an integer; every row's quantity is added to the total, whether
	  // cancelled or not.
	  int cal=Integer.parseInt(Quantity[i]);
	  itotqty=itotqty+cal;
	 
  	  // A rate of exactly "0" shows NA in both price cells and adds nothing to the total cost.
  	  if(TotalCost[i].equals("0"))
  	  {
  		rate.setText("NA");
     	amount.setText("NA");
  	  }
  	  else
  	  {
  		float famount=floatval*cal;
  		int ciDlvstatus = db.getDeliveryStatusforLocalcode(purchaseid, Localcode[i]);
  		// Rows whose status is 5 still show their amount but are left out of ftotcost.
  		if(ciDlvstatus != 5)
        {
  			ftotcost=ftotcost+famount;
        }
  		rate.setText(TotalCost[i]);
  		amount.setText(Float.toString(famount));
  	  }
	  
		serialno.setTypeface(null, Typeface.BOLD);
		itemname.setTypeface(null, Typeface.BOLD);
		quantity.setTypeface(null, Typeface.BOLD);
		rate.setTypeface(null, Typeface.BOLD);
		amount.setTypeface(null, Typeface.BOLD);
		serialno.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		itemname.setTextSize(convertFromDp(13) *  getResources().getDisplayMetrics().density);
		quantity.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		rate.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		amount.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		// Item cells are 70 dp tall; pixels holds the pixel count of one dp on this screen.
		itemname.setHeight(pixels*70);
			
		serialno.setWidth(sno_width);
		itemname.setWidth(itemname_width);
		quantity.setWidth(qnty_width);
		rate.setWidth(rate_width);	
		amount.setWidth(Amt_width);	
		serialno.setGravity(Gravity.CENTER);
		itemname.setGravity(Gravity.LEFT);
		quantity.setGravity(Gravity.RIGHT);
		rate.setGravity(Gravity.CENTER);
		amount.setGravity(Gravity.CENTER);
		table_row.addView(serialno);
		table_row.addView(itemname);
		table_row.addView(quantity);
		table_row.addView(rate);
		table_row.addView(amount);
		table_row.addView(checkbox);
		
        country_table.addView(table_row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      }  
         			
	//Extra add item count and Purchase total 		
		itemcount = new TextView(this);
		// In the footer, the first row holds a spacer, the Total Qty label and the count. The
		// second holds a spacer, the Total label, two blanks and the cost. Widths are reused from
		// the item columns so the count lines up under Qty and the cost under Amt.
		totalprice = new TextView(this);
		itemcountlabel = new TextView(this);
		totalpricelabel = new TextView(this);
		TextView itemname1 = new TextView(this);
		TextView quantity1= new TextView(this);
		TextView rate1= new TextView(this);
		TextView amount1= new TextView(this);
		itemcount.setTypeface(null, Typeface.BOLD);
		totalprice.setTypeface(null, Typeface.BOLD);
		itemcountlabel.setTypeface(null, Typeface.BOLD);
		totalpricelabel.setTypeface(null, Typeface.BOLD);
		itemname1.setTypeface(null, Typeface.BOLD);
		quantity1.setTypeface(null, Typeface.BOLD);
		rate1.setTypeface(null, Typeface.BOLD);
		amount1.setTypeface(null, Typeface.BOLD);
		itemcount.setTextSize(convertFromDp(15) *  getResources().getDisplayMetrics().density);
		totalprice.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		itemcountlabel.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		totalpricelabel.setTextSize(convertFromDp(20) *  getResources().getDisplayMetrics().density);
		itemname1.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		quantity1.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		rate1.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		amount1.setTextSize(convertFromDp(12) *  getResources().getDisplayMetrics().density);
		
		itemname1.setWidth(sno_width);
		itemcountlabel.setWidth(itemname_width);
		itemcount.setWidth(qnty_width);
		quantity1.setWidth(sno_width);
		totalpricelabel.setWidth(itemname_width);
		rate1.setWidth(qnty_width);
		amount1.setWidth(rate_width);
		totalprice.setWidth(Amt_width);
		
		itemcount.setGravity(Gravity.RIGHT);
		totalpricelabel.setGravity(Gravity.LEFT);
		totalprice.setGravity(Gravity.CENTER);
		// setTotalprice needs the itemcount and totalprice views created above and the totals from
		// the row loop.
		setTotalprice();	
		itemcountlabel.setText("Total Qty:");
		totalpricelabel.setText("Total (Rs):");
		itemname1.setText(" ");
		quantity1.setText(" ");
		rate1.setText(" ");
		amount1.setText(" ");
		
		TableRow table_row1 = new TableRow(this);
		table_row1.addView(itemname1);
		table_row1.addView(itemcountlabel);
		table_row1.addView(itemcount);
		country_table.addView(table_row1,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		TableRow  table_row2= new TableRow(this);
		table_row2.addView(quantity1);
		table_row2.addView(totalpricelabel);
		table_row2.addView(rate1);
		table_row2.addView(amount1);
		table_row2.addView(totalprice);
		country_table.addView(table_row2, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		
		
	}

	/**
	 * Keeps checkedflag and Itemaddedcount in step with each checkbox; the checkbox id is the row
	 * index set in fillCountryTable.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
	{
		      int i=buttonView.getId();  
		      if(isChecked)
		      {
		    	  checkedflag[i]=1;
		    	  Itemaddedcount++;
		      }
		      else
		      {
		    	  checkedflag[i]=0;
		    	  Itemaddedcount--;
		      }
	}


/**
 * Shows the quantity in brackets, and the cost or NA when the cost total is zero, for example when
 * every priced row is cancelled or every rate is "0".
 */
public void setTotalprice() 
	{
	
		itemcount.setText("("+Integer.toString(itotqty)+")");
		if(ftotcost>0)
		totalprice.setText(Float.toString(ftotcost));
		else
		totalprice.setText("NA");
	}
	/**
	 * Returns (px - 0.5) / density; at density 2, an input of 15 gives 7.25.
	 */
	public float convertFromDp(int px){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dp = (px-0.5f)/metrics.density;
		return dp;
	}


	/**
	 * Same dialog layout as NotifyMessagePopup, with a fixed title for an empty selection.
	 */
	public void AlertEmptycart(String message)
    {
    	
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    TextView myMsg = new TextView(this);
    myMsg.setText("Empty selection!");
    myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
    myMsg.setTextSize(20);
    myMsg.setTextColor(0xFF000000);
    builder.setCustomTitle(myMsg);
    // Add the message and a positive button to dismiss
    builder.setMessage(message);
    builder.setPositiveButton("OK", null);
    // Show the dialog, and then center the message text view
    AlertDialog dialog = builder.show();
    TextView msgTxt = (TextView)dialog.findViewById(android.R.id.message);
    msgTxt.setGravity(Gravity.CENTER);
    }
	
	/**
	 * On YES, copies the ticked items of the order on screen into the cart and closes the
	 * activity; NO only closes the dialog.
	 */
	public void Alertaddtocart()
    {
    	
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(MarketStringImageList.diamond_shop_name);
    builder.setMessage("Add this order to cart ?");
    builder.setIcon(R.drawable.cart_item);
    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        dialog.cancel();
        InsertintoCart(intlist.get(index));
        finish();
        }
    });
            
    builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        	dialog.cancel();
        }
    });
    builder.show();
    }
	
	
    /**
     * Wires the add-to-cart, previous and next buttons; onCreate calls it only when at least one
     * order exists.
     */
    public void addListenerOnButton() 
    {
    buttonShop = (Button) findViewById(R.id.Tran_confirm);
    buttonShop.setOnClickListener(new OnClickListener() 
    {
    	@Override
		public void onClick(View arg0)
        {
    		if(intlist.size()>0)
    		{
    		// The add-to-cart dialog appears only when at least one checkbox is ticked.
    		if(Itemaddedcount>0)
            	Alertaddtocart();
            	else
               AlertEmptycart("Please select items to add to cart");
    		}
        }
     });
    	
    	buttonPrev.setOnClickListener(new OnClickListener() 
        {

			@Override
			public void onClick(View v) 
			{
				// Moving back clamps at 0 and hides Prev there; Next is shown again whenever there
				// is more than one order.
				index--;
				 if(index<=0)
		    	    {
		    		    index=0;
		    	    	buttonPrev.setVisibility(View.INVISIBLE);
		    	    }
				if(intlist.size()>1)
				{
					buttonNext.setVisibility(View.VISIBLE);
				}
				// Only the item rows are cleared, since the header lives in table_header; reading
				// and filling must follow in this order so the lists match the new purchaseid.
				country_table.removeAllViews();
				purchaseid=intlist.get(index);
			    ReadPurchaseorder(purchaseid);
			    fillCountryTable();
			}
        });
              
    	buttonNext.setOnClickListener(new OnClickListener() 
        {

			@Override
			public void onClick(View v) 
			
			{
				// Moving forward clamps at the last position and hides Next once it is reached:
				// with three orders, index goes from 0 to 1, then to 2, where Next disappears.
				index++;
		    	if(index>intlist.size()-2)
		    	{
		    		index=intlist.size()-1;
		    		buttonNext.setVisibility(View.INVISIBLE);
		    		
		    	}
		    	if(intlist.size()>1)
				{
		    		buttonPrev.setVisibility(View.VISIBLE);
				}
		    	country_table.removeAllViews();
		    	purchaseid=intlist.get(index);
		        ReadPurchaseorder(purchaseid);
		        fillCountryTable();							
			}
        });
    }

    /**
     * Notice shown when feedback is requested while the online flag is off; its title text is
     * white.
     */
    public void AlertConnectOnline()
    {
    	
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    TextView myMsg = new TextView(this);
    myMsg.setText("No network connection");
    myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
    myMsg.setTextSize(20);
    myMsg.setTextColor(Color.WHITE);
    builder.setCustomTitle(myMsg);
    // Add the message and a positive button to dismiss
    builder.setMessage("Please connect to internet to provide feedback");
    builder.setPositiveButton("OK", null);
    // Show the dialog, and then center the message text view
    AlertDialog dialog = builder.show();
    TextView msgTxt = (TextView)dialog.findViewById(android.R.id.message);
    msgTxt.setGravity(Gravity.CENTER);
    }
	
	/**
	 * Rebuilds intlist from scratch with every stored purchase id.
	 */
	public void GetallPurchaseID()
	{
		intlist=new ArrayList<Integer>();
	    for(Purchaseorder cn : db.getAllPurchaseID())
	    {
	    	 intlist.add(cn.GetPurchaseid());		 
	    }
	        
	}
	
/**
 * Clears and refills all eight lists from the order's rows so they keep the same length and order;
 * Transactiondate and deliverycode end up holding the last row's values.
 */
public void ReadPurchaseorder(int purch_id)
	{
        arrlist.clear();
        arrquantity.clear();
        arrItemid.clear();
        arrRetailval.clear();
        arrUserenteredRetailval.clear();
        arrLocalcode.clear();
        arrRetailunit.clear();
        arrRate.clear();
	    
	    for(Purchaseorder cn : db.getPurchasedetail(purch_id))
	    {
	    	arrlist.add(cn.GetItemDesc());
	    	arrquantity.add(cn.GetQuantity());
	    	arrItemid.add(cn.GetItemid());
	    	arrRetailval.add(cn.GetRetailPurchase());
	    	arrUserenteredRetailval.add(cn.GetRetailUserEntered());
	    	arrLocalcode.add(Integer.toString(cn.GetLocalCode()));
	    	arrRetailunit.add(cn.GetRetailPurchaseUnits());
	    	
	    	//for the rate of an item
	    	 arrRate.add(cn.GetTotalcost());
	    	 Transactiondate=cn.GetDate();
	    	 deliverycode="Code :"+Integer.toString(cn.GetLocalCode());	    	
 	    }    
		        
	}

  /**
   * Copies each ticked row of the given order into the cart through db.createCart. It relies on
   * db.getPurchasedetail returning rows in the same order as when the table was drawn, since
   * checkedflag[i] is matched to the i-th row.
   */
  private void InsertintoCart(int purch_id)
   {
		int 	i;
		i=0;
		List<Purchaseorder>Localpurchlist;
		String 	itemDesc,itemId,userentered,retailValue,retailUnit,catid;
		String quantit;
		Localpurchlist=db.getPurchasedetail(purch_id);
		for(Purchaseorder cn : Localpurchlist)
        {
			if(checkedflag[i]==1)
			{
				itemDesc=cn.GetItemDesc();
				quantit=cn.GetQuantity();
				itemId=cn.GetItemid();
				retailValue=cn.GetRetailPurchase();
				userentered=cn.GetRetailUserEntered();
				catid=cn.GetCategid();
				retailUnit=cn.GetRetailPurchaseUnits();
				Cart add_cart=new Cart(1,itemId,itemDesc,quantit,retailValue,userentered,retailUnit,"0",catid);
				db.createCart(add_cart);
		    }
			i=i+1;
        }

   }

// Runs the selected network request in the background with a 15 second timeout
	
private class ConnectToNet  extends AsyncTask<String, Void,Bitmap> 
{
	// The state at the start: a later action may change the activity's cur_state first.
	final TRANSACTION_STATE cur_state = LastTransaction.this.cur_state;
	
	 /**
	  * On the UI thread, shows the progress dialog for the copied state; each state has its own
	  * dialog field, which onPostExecute or onCancelled later dismisses.
	  */
	 @Override
	 protected void onPreExecute()
	 {
	   super.onPreExecute();
	   if(cur_state== cur_state.GET_FEEDBACK)
	   {
		   getProgressDialog = new ProgressDialog(LastTransaction.this);
	   	   getProgressDialog.setTitle("Retreiving feedback");
	   	   getProgressDialog.setMessage("in progress...");
	   	   getProgressDialog.setIndeterminate(false);
	   	   getProgressDialog.show();   
	   }
	   else if(cur_state== cur_state.PUT_FEEDBACK)
	   {
	   		putProgressDialog = new ProgressDialog(LastTransaction.this);
	   		putProgressDialog.setTitle("Sending feedback");
	   		putProgressDialog.setMessage("in progress...");
	   		putProgressDialog.setIndeterminate(false);
	   		putProgressDialog.show();
	   		
	   }	   
	   else if(cur_state== cur_state.CANCEL_ALL)	   
	   {
		   cancelProgressDialog = new ProgressDialog(LastTransaction.this);
		   cancelProgressDialog.setTitle("Order cancellation");
		   cancelProgressDialog.setMessage("in progress...");
		   cancelProgressDialog.setIndeterminate(false);
		   cancelProgressDialog.show();   
	   }
	   else if(cur_state== cur_state.CANCEL_SELECTED)	   
	   {
		   selcancelProgressDialog = new ProgressDialog(LastTransaction.this);
		   selcancelProgressDialog.setTitle("Selected items cancellation");
		   selcancelProgressDialog.setMessage("in progress...");
		   selcancelProgressDialog.setIndeterminate(false);
		   selcancelProgressDialog.show();
	   }
	   else if(cur_state== cur_state.DELIVERY_STATUS)	   
	   {
		   dlvstatusProgressDialog = new ProgressDialog(LastTransaction.this);
		   dlvstatusProgressDialog.setTitle("Delivery status");
		   dlvstatusProgressDialog.setMessage("Retrieving in progress...");
		   dlvstatusProgressDialog.setIndeterminate(false);
		   dlvstatusProgressDialog.show();
	   }
	  }  
	  @Override
	  protected Bitmap doInBackground(String... args){
	 
	  		// TaskKiller cancels this task if it has not finished within 15000 ms; the timer is
	  		// cancelled once the request returns, so a completed task is left alone.
	  		Timer timer = new Timer();
	        timer.schedule(new TaskKiller(this), 15000);
	        if(cur_state== TRANSACTION_STATE.GET_FEEDBACK)
			{
				retrieveFeedback();
			}	
	        else if(cur_state== TRANSACTION_STATE.PUT_FEEDBACK)
			{
				InsertCustomerFeedback();				
			}
	        else if(cur_state == TRANSACTION_STATE.CANCEL_ALL)
			{
	        	// querystatus is cleared before each cancel or status request, so an exception
	        	// inside the call is reported as failure.
	        	querystatus=0;
				CancelPurchaseOrder();				
			}
	        else if(cur_state == TRANSACTION_STATE.CANCEL_SELECTED)
			{
	        	querystatus=0;
				CancelSelectedPurchasedItems();				
			}
	        else if(cur_state== TRANSACTION_STATE.DELIVERY_STATUS)
			{
	        	querystatus=0;
				GetDeliveryStatus();
			}
	  
	    timer.cancel();
	    // Results travel through activity fields such as feedbackstatus and querystatus rather
	    // than through the return value.
	    return null;
	  }

	  /**
	   * Runs instead of onPostExecute once the task has been cancelled, here by the 15-second
	   * timer; it shows a retry toast and closes the progress dialog of the copied state.
	   */
	  @Override
	  protected void onCancelled()
	  {  	
		  	 Toast.makeText(getApplicationContext(),"Network problem, please try again",Toast.LENGTH_LONG).show();
		  	if(cur_state== TRANSACTION_STATE.GET_FEEDBACK)
			{
				getProgressDialog.dismiss();
			}	
	        else if(cur_state== TRANSACTION_STATE.PUT_FEEDBACK)
			{
				putProgressDialog.dismiss();
			}
	        else if(cur_state == TRANSACTION_STATE.CANCEL_ALL)
			{
	        	cancelProgressDialog.dismiss();
			}
	        else if(cur_state == TRANSACTION_STATE.CANCEL_SELECTED)
			{
				selcancelProgressDialog.dismiss();
			}
	        else if(cur_state == TRANSACTION_STATE.DELIVERY_STATUS)
			{
	        	dlvstatusProgressDialog.dismiss();
			}
	  }

   /**
    * Applies the finished request: it closes the progress dialog, then updates the popup, the
    * table or the local delivery status according to the copied state.
    */
   @Override
   protected void onPostExecute(final Bitmap result) 
   {
	   runOnUiThread(new Runnable() 
	   {
		    public void run() 
		    {
		    	if(cur_state == TRANSACTION_STATE.GET_FEEDBACK)				
				{
				
					   getProgressDialog.dismiss();
				       if(feedbackstatus==1)
				       {
				    	   oldfeedback.setText(Strfeedback);
				    	   if (smilyindex == 0) {
								buttonfeedbackimage.setImageResource(R.drawable.feedback_good);
							}
							if (smilyindex == 1) {
								buttonfeedbackimage.setImageResource(R.drawable.feedback_anger);
							}
				       }
				}
				else if(cur_state == TRANSACTION_STATE.PUT_FEEDBACK)
				
				{
					   putProgressDialog.dismiss();
				       if(feedbackstatus==1)
				       {
				    	   Toast.makeText(getApplicationContext(),"Feedback sent",Toast.LENGTH_LONG).show();
				    	   // The sent text is appended to what the popup shows, and the input box
				    	   // is then reset to the placeholder that the send button treats as
				    	   // empty.
				    	   String temp1=(String) oldfeedback.getText();
				    	   oldfeedback.setText(temp1+Strfeedback);
				       }
				       else
				       {
				    	   Toast.makeText(getApplicationContext(),"Failed to send Feedback",Toast.LENGTH_LONG).show(); 
				    	  
				       }
				       editfeedback.setText(" Enter your feedback");
				}
		    	 else if(cur_state == TRANSACTION_STATE.CANCEL_ALL)				
				 {
					   cancelProgressDialog.dismiss();
				        if(querystatus==0)
				        {
				    	  Toast.makeText(getApplicationContext(),"Order not cancelled, please try again",Toast.LENGTH_LONG).show();
				        }
					      else
					      {
					    	  // On success the order is marked with status 5 in the database, and
					    	  // the table is rebuilt from the stored statuses, so cancelled rows
					    	  // turn red, are struck through and drop out of the total.
					    	  db.updateDeliveryStatus(5,purchaseid);
					    	  // canceling and show again
					    	  country_table.removeAllViews();
					    	  fillCountryTable();
					    	  NotifyMessagePopup("Your order cancelled successfully");
					      }
				 }
		    	 else if(cur_state == TRANSACTION_STATE.CANCEL_SELECTED)				
				 {
			    	
					   selcancelProgressDialog.dismiss();
				        if(querystatus==0)
				        {
				    	  Toast.makeText(getApplicationContext(),"Order not cancelled, please try again",Toast.LENGTH_LONG).show();
				        }
					      else
					      {
					    	  List<Purchaseorder>Localpurchlist;
					    	  int 	i;
					    	  i=0;
					    	  // Walks the rows in the same order as the table so checkedflag[i]
					    	  // picks the right row, marking only ticked ones with status 5 by
					    	  // their local code before redrawing.
					    	  Localpurchlist=db.getPurchasedetail(purchaseid);
					    	  for(Purchaseorder cn : Localpurchlist)
				
							    {								
									if(checkedflag[i]==1)
									{
										db.updateDeliveryStatusWithLocalcode(5,purchaseid,cn.GetLocalCode());
									}
									i++;
							    }
					    	 // canceling and show again
					    	  country_table.removeAllViews();
					    	  fillCountryTable();
					    	  NotifyMessagePopup("Items selected cancelled successfully");
					      }
				 }
				else if(cur_state == TRANSACTION_STATE.DELIVERY_STATUS)				
				 {
					 
				       dlvstatusProgressDialog.dismiss();
				        // querystatus 0 covers both a failed reply and no reply at all; otherwise
				        // the text from the server is shown as it is.
				        if(querystatus==0)
				        {
				    	  NotifyMessagePopup("oops network busy!! please try again");
				        }
					      else
					      {
					    	 NotifyMessagePopup(deliverystatusstr);
						      
					      }
				   }
		     }
		    	
		});
     }  
}  			
/**
 * Timer task that cancels the given AsyncTask with interruption allowed; it runs on the Timer's
 * own thread, not the UI thread.
 */
class TaskKiller extends TimerTask {

	private AsyncTask<?, ?, ?> mTask;   
    public TaskKiller(AsyncTask<?, ?, ?> at) {
        mTask = at;
    }
    @Override 
    public void run() {
        mTask.cancel(true);
    }
}

/**
 * Request kinds handled by ConnectToNet; NONE is the starting value before any menu action.
 */
enum TRANSACTION_STATE
{
	GET_FEEDBACK,PUT_FEEDBACK,CANCEL_ALL,CANCEL_SELECTED,DELIVERY_STATUS, NONE;
}


}
