/*
 * Activity titled "추가 검사" (additional tests) that lists add-on examinations with their prices. A
 * fixed table of name/detail pairs becomes one AddLayout per row, and each is appended in order to
 * the addlayout container.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class GuideDetailTableDialog extends Activity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
            super.onCreate(savedInstanceState); 
            setTitle("추가 검사");
            
            setContentView(R.layout.guidedetailtabledialog);
            
            LinearLayout addlayout = (LinearLayout)findViewById(R.id.addlayout);
            
            // Each row is {name, details}, and the details alternate item lines and price lines
            // separated by "\n". There are eleven rows, so eleven AddLayout views are added.
            String[][] addArray = {
            	{"CT(컴퓨터촬영)","관상동맥칼슘\n155,000원\n복부골반\n250,000원\n허리\n145,000원"},
            	{"MRI(자기공명영상)","허리\n773,000원"},
            	{"MR(자기공명영상)\n & \nMRA(뇌혈관촬영)","머리\n1,195,000원"},
            	{"초음파","유방\n127,000원\n갑상선\n117,000원\n심장\n180,000원\n경동맥\n187,000원\n골반\n97,000원"},
            	{"특수검사","PET-CT 양전자단층촬영\n1,102,000원"},
            	{"심장정밀검사\nSET","심장초음파\n180,000원\n심장운동부하\n120,000원\n관상동맥칼슘CT\n155,000원\n심장초음파+심장정밀혈액\n335,000원"},
            	{"폐정밀검사\nSET","객담검사 + 저선량 폐CT\n164,000원"},
            	{"뇌졸중검사\nSET","머리MRI & MRA + 뇌혈류 초음파\n1,430,000원"},
            	{"소화기정밀검사\nSET","대장내시경\n183,000원\n직장내시경\n70,000원\n수면내시경\n128,000원"},
            	{"치매정밀검사\nSET","치매MRI & MRA + \n1,490,000원 \n뇌혈류 초음파 + 특수문진"},
            	{"기타검사","골밀도\n54,000원\n[치과]스케일링\n70,000원\n동맥경직도\n58,000원\n스포츠의학검사\n250,000원"}
            };
            	
    		AddLayout additem;
    		for(int i = 0; i < addArray.length; i++){
    			
                additem = new AddLayout(this);
                
                // Moves any parenthesised part onto its own line, so "CT(컴퓨터촬영)" becomes
                // "CT\n(컴퓨터촬영)". Only the name column gets this change; the details are passed on
                // as written.
                String replacestr = addArray[i][0].replace("(", "\n(");
                
                // Each call passes the row index i with the column number, 0 for the name and 1
                // for the details.
                additem.setText(i, 0, replacestr);
                additem.setText(i, 1, addArray[i][1]);
                
				addlayout.addView(additem);
    			
    		}
    		
    }
    
    
}
