/*
 * Keeps one shared state for a motor controller link: an array of settings and measurements filled
 * from the static settingValue, encoders that turn it into a command frame returned as a hex
 * string, and decoders that turn reply bytes back into current, speed, voltage and error values.
 * Datainput[0] picks one of four frame formats, and mainLoop rewrites it from the header of each
 * reply it recognises. settingValue must be set and initInput called first, because initInput
 * allocates the send, receive and display arrays. Replies enter through setReceivedString,
 * passJudgementOn and mainLoop, which ends by calling DataProcess to fill DataOut for display.
 */
package com.ixreno.lingde.bluetooth;

import com.ixreno.lingde.utils.CustomUtil;

public class BluetoothData {
	/**
	 * Created on the first getInstance call and then reused, so every caller shares the same
	 * arrays and counters.
	 */
	private static BluetoothData instance =null;
	/**
	 * Slot layout: 0 protocol, 1 PAS level, 2 light, 3 cruise, 5 wheel code 0 to 7, 6 speed limit,
	 * 8 current limit ×10, 10 and 11 full and empty voltage ×10, 12 to 20 level limits, 26
	 * voltage, 27 current, 28 speed ×10, 29 error code, 33 capacity ×10, 34 total levels, 36 PAS
	 * type.
	 */
	public int[] Datainput=new int[37]; //移动app的变量
	public static SettingValue settingValue;	
	
	/**
	 * Counts consecutive protocol-2 replies whose speed counter bytes are both zero.
	 */
	private int Speed_Zero=0;
   
    /**
     * These three accumulate only samples with nonzero speed while totalTime is positive;
     * DataProcess divides the sums by the count to get average current and speed.
     */
    private int dataTotalNum = 0;
    private int currentTotal=0;    

    private float mileage = 0;					//公里数
    private int maxSpeed = 0;		//最大速度
    private int averageSpeed=0;	//平均速度
    private int totalSpeed=0;

	/**
	 * True makes the protocol-0 encoder send the settings frame 'S' instead of the running frame
	 * 'R', and makes mainLoop read protocol-0 speed as zero; only passJudgementOn clears it.
	 */
	public boolean Setting_Changed=true;
	/**
	 * Steps from 1 to 6 under protocol 4, one command per sendOutData call.
	 */
	private int BF_Command_ID=0;
	/**
	 * Display values: 0 and 9 speed, 1 current as percent of limit, 2 power, 3 battery percent, 4
	 * estimate from battery and averages, 5 error class, 6 protocol, 7 max speed, 8 average speed.
	 */
	public int[] DataOut;
	/**
	 * Reused frame buffer; slots a branch does not rewrite keep earlier values.
	 */
	public int[] DataSendout;
	public int[] ReceivedString;
	/**
	 * Speed period counter for protocols 0 to 2: 50 or less keeps the previous speed, 3500 or more
	 * gives speed 0.
	 */
	public int Re_Counter;
	/**
	 * Set from the wheel code Datainput[5]; a code outside 0 to 7 leaves the previous value.
	 */
	public int wheel_perimeter;
	/**
	 * Previous filtered speed, stored before the low-speed cutoff, used to damp large jumps.
	 */
	public int Last_Speed;
	/**
	 * Battery percent held while current is high.
	 */
	public int Last_Capacity;
	/**
	 * Protocol-2 checksum sum.
	 */
	public int temp;

    public static BluetoothData getInstance () {
        if (instance == null) {
        	return instance = new BluetoothData();
        }
        return instance;
    }
	
	/**
	 * Copies every setting into Datainput, zeroes the measured slots, allocates the buffers and
	 * resets trip statistics and the protocol-4 command cycle. Voltages, current limit and
	 * capacity are stored ×10 as ints, so 36.5 V becomes 365. The level limit map must hold keys 1
	 * to 9, since each result is unboxed into an int.
	 */
	public void initInput(){
		Datainput[0]=settingValue.getControllerProtocolType();
		Datainput[1]=settingValue.getPasLevels();
		Datainput[2]=settingValue.getLightStatus();
		Datainput[3]=0;
		Datainput[4]=settingValue.getUnit();
		Datainput[5]=settingValue.getWheelDiameter();
		Datainput[6]=settingValue.getSpeedLimit();
		Datainput[7]=settingValue.getSpeedSensorMagnets();
		Datainput[8]=(int)(settingValue.getCurrentLimit()*10);
		
		Datainput[9]=settingValue.getStartupAcceleration();
		Datainput[10]=(int)(settingValue.getBatteryVoltage100()*10);
		Datainput[11]=(int)(settingValue.getBatteryVoltage0()*10);
		Datainput[12]=settingValue.getLevelLimitHashMap().get(1);
		Datainput[13]=settingValue.getLevelLimitHashMap().get(2);
		Datainput[14]=settingValue.getLevelLimitHashMap().get(3);
		Datainput[15]=settingValue.getLevelLimitHashMap().get(4);
		Datainput[16]=settingValue.getLevelLimitHashMap().get(5);
		Datainput[17]=settingValue.getLevelLimitHashMap().get(6);
		Datainput[18]=settingValue.getLevelLimitHashMap().get(7);
		Datainput[19]=settingValue.getLevelLimitHashMap().get(8);
		Datainput[20]=settingValue.getLevelLimitHashMap().get(9);
		
		Datainput[21]=settingValue.getPedalSensorMagnets();
		Datainput[22]=settingValue.getPedalPulseDutyCycle();
		Datainput[23]=settingValue.getStartAfterMagnets();
		Datainput[24]=settingValue.getThrottleLimitedByPASLevels();
		Datainput[25]=settingValue.getThrottleMaxSpeed();
		
		Datainput[26]=0; //此参数用来记录测得的电压值,现设为0
		Datainput[27]=0; //此参数用来记录测得的电流值,此设为0
		Datainput[28]=0; //此参数用来记录测得的速度值,现设为0
		Datainput[29]=0; //记录控制器提供的错误码值,此设为0
		Datainput[30]=0;
		Datainput[31]=0; 
		Datainput[32]=0;
		Datainput[33]=(int)(settingValue.getBatteryCapacity()*10);
		Datainput[34]=settingValue.getTotalPasLevels();
		Datainput[36]=settingValue.getPasType();

		 DataOut= new int[10];
		 DataSendout= new int[16];
		 ReceivedString=new int[20];
		 Speed_Zero=0 ;
		 dataTotalNum = 0;
		 currentTotal=0;    
		 mileage = 0;					//公里数
		 maxSpeed = 0;		//最大速度
		 averageSpeed=0;	//平均速度
		 totalSpeed=0;
		 Setting_Changed=true;
		 BF_Command_ID=0;
	}
	
	/**
	 * Reloads settings without touching measurements, buffers or trip statistics, and marks
	 * settings changed so protocol 0 resends its settings frame. Unlike initInput, it sets the
	 * light flag Datainput[2] to 0 instead of reading it.
	 */
	public void refreshData(){
		Setting_Changed=true;
		Datainput[0]=settingValue.getControllerProtocolType();
		Datainput[1]=settingValue.getPasLevels();

		
		Datainput[2]=0;
		Datainput[3]=0;
		Datainput[4]=settingValue.getUnit();
		Datainput[5]=settingValue.getWheelDiameter();
		Datainput[6]=settingValue.getSpeedLimit();
		Datainput[7]=settingValue.getSpeedSensorMagnets();
		Datainput[8]=(int)(settingValue.getCurrentLimit()*10);
		
		Datainput[9]=settingValue.getStartupAcceleration();
		Datainput[10]=(int)(settingValue.getBatteryVoltage100()*10);
		Datainput[11]=(int)(settingValue.getBatteryVoltage0()*10);
		Datainput[12]=settingValue.getLevelLimitHashMap().get(1);
		Datainput[13]=settingValue.getLevelLimitHashMap().get(2);
		Datainput[14]=settingValue.getLevelLimitHashMap().get(3);
		Datainput[15]=settingValue.getLevelLimitHashMap().get(4);
		Datainput[16]=settingValue.getLevelLimitHashMap().get(5);
		Datainput[17]=settingValue.getLevelLimitHashMap().get(6);
		Datainput[18]=settingValue.getLevelLimitHashMap().get(7);
		Datainput[19]=settingValue.getLevelLimitHashMap().get(8);
		Datainput[20]=settingValue.getLevelLimitHashMap().get(9);
		
		Datainput[21]=settingValue.getPedalSensorMagnets();
		Datainput[22]=settingValue.getPedalPulseDutyCycle();
		Datainput[23]=settingValue.getStartAfterMagnets();
		Datainput[24]=settingValue.getThrottleLimitedByPASLevels();
		Datainput[25]=settingValue.getThrottleMaxSpeed();
		Datainput[33]=(int)(settingValue.getBatteryCapacity()*10);
		Datainput[34]=settingValue.getTotalPasLevels();
		Datainput[36]=settingValue.getPasType();
	}
	/**
	 * 发送数据
	 */
	public String sendOutData(){
		// Only the protocol-0 encoder looks at this flag.
		if(Setting_Changed)
		{
			return sendToController(Datainput,DataSendout,1);
		}
		else
		{
			return sendToController(Datainput,DataSendout,0);
		}
	}
	
	/**
	 * Smooths voltage: a rise is taken at once, a fall moves one twelfth of the way, so an old 420
	 * and a new 408 give (420*11+408)/12 = 419.
	 */
	public void  voltageData(String voltage,boolean isMD){
		int newVoltage=CalculateVoltage(voltage,isMD);
		if(newVoltage>Datainput[26])
			Datainput[26]=newVoltage;
		else 
			Datainput[26]=(Datainput[26]*11+newVoltage)/12;
		// Readings under 100 bypass the smoothing and replace the value.
		if(newVoltage<100)
			Datainput[26]=newVoltage;

	}
	/**
	 * Reply text after the prefix times 210, plus 48 when isMD is false: "OK+Get:2.0" gives 420
	 * or 468. Other replies give 0; unparsable numbers throw NumberFormatException.
	 */
	private int CalculateVoltage(String s,boolean isMD) {
		int Data=0;
		if(s.contains("OK+Get:"))
		{
			s=s.replace("OK+Get:", "");
			float num=Float.parseFloat(s);
			if(isMD)
				Data=(int)(num*210);
			else
				Data=(int)(num*210+48);
		}else if(s.contains("OK+ADC4:")){
			s=s.replace("OK+ADC4:", "");
			float num=Float.parseFloat(s);
			if(isMD)
				Data=(int)(num*210);
			else
				Data=(int)(num*210+48);
		}
		return Data;
	}
	/**
	 * Copies at most 20 decoded values; a shorter reply leaves the tail from earlier replies in
	 * place.
	 */
	public void setReceivedString(byte[] bs){
		int[] s=CustomUtil.hexByte2byte(bs);
		CustomUtil.logArray(s);
		if(this.ReceivedString!=null){
			int n=Math.min(s.length,this.ReceivedString.length);
			for(int i=0;i<n;i++)
				this.ReceivedString[i]=s[i];
		}
	}
	
	/**
	 * A ':' 0x1A 'S' reply acknowledges the settings frame, so later protocol-0 sends switch to
	 * the running frame.
	 */
	public void passJudgementOn(){
		if(ReceivedString!=null){
			if(ReceivedString[0]==':'&&ReceivedString[1]==26&&ReceivedString[2]=='S')
				this.Setting_Changed=false;
		}
	}
	
	
	
	/**
	 * Decodes the reply by its header into current, speed and error slots and sets the protocol
	 * type. It needs the buffers from initInput. Unrecognised replies leave the slots as they
	 * were, but DataProcess still runs.
	 */
	public void mainLoop(long totalTime,int timeStep){
		// Protocol 0: ':' then 0x1A.
		if(ReceivedString[0]==':'&&ReceivedString[1]==26)
		{
			Datainput[0]=0;
			settingValue.setControllerProtocolType(0);
			// Bit 7 of byte 4 puts voltage 10 (1.0 V) under empty, so DataProcess reports 0 % and
			// low voltage.
			if((ReceivedString[4]&0x80)!=0)
				Datainput[26]=Datainput[11]-10;
			// Current ×10 from the raw byte: 30 gives 100, and values under 4 read as 0.
			Datainput[27]=ReceivedString[5]*10/3;
			  if(Datainput[27]<4)
				  Datainput[27]=0;
			  // wheel circumference in mm
			  if(Datainput[5]==0)
				  wheel_perimeter=1276 ;
			  if(Datainput[5]==1) 
				  wheel_perimeter=1436 ;
			  if(Datainput[5]==2) 
				  wheel_perimeter=1595 ;
			  if(Datainput[5]==3) 
				  wheel_perimeter=1755;
			  if(Datainput[5]==4) 
				  wheel_perimeter=1914;
			  if(Datainput[5]==5) 
				  wheel_perimeter=2074;
			  if(Datainput[5]==6) 
				  wheel_perimeter=2154;
			  if(Datainput[5]==7) 
				  wheel_perimeter=2233 ;

			  // Big-endian counter from bytes 6 and 7. Until settings are acknowledged it is 3500,
			  // which makes the speed 0.
			  if(!this.Setting_Changed)
				  	Re_Counter=(this.ReceivedString[6]<<8)+ReceivedString[7];
			  	else
			  		Re_Counter=3500;
			  if(Re_Counter>50)
			  {
				 
				      // Wheel code 5 (2074) and counter 300 give 74664/300 = 248, on the same ×10
				      // scale as Datainput[6]*10.
				      Datainput[28]= wheel_perimeter*36/Re_Counter; 
			  }
			  if(Re_Counter>=3500)
				  Datainput[28]=0;
		
			// Raw error byte, mapped to a display class in DataProcess.
			Datainput[29]=this.ReceivedString[8];

		}else if(ReceivedString[0]=='F'){
			Datainput[0]=1;
			settingValue.setControllerProtocolType(1);
			Datainput[27]=this.ReceivedString[2]*10/3;
			if(Datainput[27]<4)
				Datainput[27]=0;
				
			if(Datainput[5]==0)
				wheel_perimeter=1276 ;
			if(Datainput[5]==1)
				wheel_perimeter=1436 ;
			if(Datainput[5]==2)
				wheel_perimeter=1595 ;
			if(Datainput[5]==3)
				wheel_perimeter=1755;
			if(Datainput[5]==4)
				wheel_perimeter=1914;
			if(Datainput[5]==5)
				wheel_perimeter=2074;
			if(Datainput[5]==6)
				wheel_perimeter=2154;
			if(Datainput[5]==7)
				wheel_perimeter=2233 ;

			Re_Counter= (this.ReceivedString[3]<<8)+this.ReceivedString[4];
			 if(Re_Counter>50)
		        {
		           Datainput[28] = wheel_perimeter*36/Re_Counter;
		        }
			 if(Re_Counter>=3500)
				 Datainput[28]=0;

			Datainput[29]=ReceivedString[6];
			// Error 38 forces the low-voltage reading.
			if(Datainput[29]==38)
				Datainput[26]=Datainput[11]-10;
			
		}else if(ReceivedString[0]==85){
			Datainput[0]=2;
			settingValue.setControllerProtocolType(2);
			Datainput[27]=this.ReceivedString[1];
		
			if(Datainput[27]<4)
				Datainput[27]=0;
			
			
			 // Little-endian counter, low byte 2 and high byte 3. A zero pair keeps the previous
			 // counter, and Speed_Zero counts those replies instead.
			 if(ReceivedString[2]!=0||ReceivedString[3]!=0) 
					Re_Counter=(this.ReceivedString[3]<<8)+this.ReceivedString[2];
		
			 if(ReceivedString[2]==0&&ReceivedString[3]==0)
						 Speed_Zero++;
				 else
					 Speed_Zero=0;
				if(Datainput[5]==0) 
					wheel_perimeter=1276 ;
			  if(Datainput[5]==1) 
				  wheel_perimeter=1436 ;
			  if(Datainput[5]==2) 
				  wheel_perimeter=1595 ;
			  if(Datainput[5]==3) 
				  wheel_perimeter=1755;
			  if(Datainput[5]==4) 
				  wheel_perimeter=1914;
			  if(Datainput[5]==5) 
				  wheel_perimeter=2074;
			  if(Datainput[5]==6) 
				  wheel_perimeter=2154;
			  if(Datainput[5]==7) 
				  wheel_perimeter=2233 ;
				
			    if(Re_Counter>50)
			    {
			           Datainput[28] = wheel_perimeter*36/Re_Counter;
			    } 
			    // More than five zero-counter replies in a row force speed 0.
			    if(Re_Counter>=3500||Speed_Zero>5 )
			    	Datainput[28] = 0;
			
				Datainput[29]=ReceivedString[4];
				// Error 4 forces the low-voltage reading.
				if(Datainput[29]==4)
					Datainput[26]=Datainput[11]-10;
				
		}
		
		// Protocol 4 has no header check and decodes whenever the type is 4; mainLoop never sets 4
		// itself.
		if(Datainput[0]==4)
		{
			if(Datainput[5]==0)
				wheel_perimeter=1276 ;
			if(Datainput[5]==1)
				wheel_perimeter=1436 ;
			if(Datainput[5]==2)
				wheel_perimeter=1595 ;
			if(Datainput[5]==3)
				wheel_perimeter=1755;
			if(Datainput[5]==4)
				wheel_perimeter=1914;
			if(Datainput[5]==5)
				wheel_perimeter=2074;
			if(Datainput[5]==6)
				wheel_perimeter=2154;
			if(Datainput[5]==7)
				wheel_perimeter=2233 ;
			Datainput[29]=ReceivedString[0];
			// The counter multiplies instead of divides: wheel code 4 (1914) and counter 200 give
			// 1914*36*200/60000 = 229. The error code is byte 0.
			Datainput[28]=wheel_perimeter*36* ((this.ReceivedString[3]<<8)+this.ReceivedString[4])/60000;
			// Current is byte 2 times 5, and values under 6 read as 0.
			Datainput[27]=this.ReceivedString[2]*5;
			if(Datainput[27]<6)
				Datainput[27]=0;
			
		}
		
		DataProcess(Datainput,totalTime,timeStep);						   
	}
	/**
	 * Builds a frame in Dataout for the protocol in Datainput[0] and returns it as hex.
	 * Setting_Vary 1 picks the protocol-0 settings frame.
	 */
	private String sendToController(int[] Datainput,int[] Dataout,int Setting_Vary){
		int checkSum=0;
		// Protocol 0 settings frame: ':', 0x1A, 'S', length 7, then ten payload bytes, a checksum,
		// CR and LF.
		if(Datainput[0]==0){
			Dataout[0]= ':';
			Dataout[1]= 0x1A;
			if(Setting_Vary==1){
				Dataout[2]='S';
				Dataout[3]=7;

				Dataout[4]=Datainput[23];
				// Bit 6 carries the pedal duty-cycle flag over the start-after-magnets count.
				if(Datainput[22]==0) 
					Dataout[4]=Dataout[4]&~0x40;
				else
					Dataout[4]=Dataout[4]|(1<<6);
				// 768 divided by pedal magnets, so 12 gives 64; Datainput[21] must be nonzero.
				Dataout[5]= 16*48/Datainput[21];
				// Startup acceleration goes in the high nibble, speed magnets in the low nibble;
				// bits 7 and 6 are then overwritten by the throttle flags.
				Dataout[6]=(Datainput[9]<<4)+Datainput[7];
				if(Datainput[24]!=0) 
					Dataout[6]=Dataout[6]|(1<<7);
				else
					Dataout[6]=Dataout[6]&~0x80;
				if(Datainput[25]!=0)
					Dataout[6]=Dataout[6]|(1<<6);
				else
					Dataout[6]=Dataout[6]&~0x40;
				int BatType=1;
				// Battery class from empty voltage ×10: up to 250 is 1, up to 350 is 2, otherwise
				// 3. For example, 315 gives 2.
				if(Datainput[11]<=250)
					BatType=1;
				else if(Datainput[11]<=350)
					BatType=2;
				else
					BatType=3;

				if(Datainput[36]==0){
					// Current limit in half amps, rounded, at least 11: 150 (15 A) gives 30.
					int Cur=(Datainput[8]*2+5)/10;
					if(Cur<11)
						Cur=11;
					Dataout[8]=(BatType<<6)+Cur;
				}else{
					// Levels 1 to 9 read their limits at indexes 12 to 20; level 0 has no limit
					// there and gives no assist.
					int Cur=0;
					if(Datainput[1]!=0)
						Cur=(Datainput[Datainput[1]+11]*Datainput[8]/50+5)/10;
					if(Cur<11)
						Cur=11;
					Dataout[8]=(BatType<<6)+Cur;
				}

				// Offset of empty voltage from its class base 210, 315 or 420, with bit 7 set when
				// below it: 300 in class 2 gives 15|0x80 = 143.
				if(BatType==1){
					if(Datainput[11]<210){
						Dataout[7]=210-Datainput[11];
						Dataout[7]|=0x80;
					}else
						Dataout[7]=Datainput[11]-210;
				}else if(BatType==2){
					if(Datainput[11]<315){
						Dataout[7]=315-Datainput[11];
						Dataout[7]|=0x80;
					}else
						Dataout[7]=(byte) (Datainput[11]-315);
				}else if(BatType==3){
					if(Datainput[11]<420){
						Dataout[7]=(byte) (420-Datainput[11]);
						Dataout[7]|=0x80;
					}else
						Dataout[7]=(byte) (Datainput[11]-420);
				}
				Dataout[9]=50;
				// Speed limit minus 10 in the upper bits, wheel code in the low 3: limit 25 and
				// wheel 5 give 125.
				Dataout[10]=((Datainput[6]-10)<<3)+Datainput[5];
				// The sum skips the ':' header; the low byte goes first, then the high byte.
				for(int i=1;i<=10;i++)
					checkSum=checkSum+Dataout[i];

				Dataout[11]=checkSum&255;
				Dataout[12]=checkSum>>8;
				Dataout[13]=13;
				Dataout[14]=10;
				
			
				return BluetoothSend(Dataout,15);
			}
			else
			{
				// Running frame 'R', length 2: assist strength, a flag byte, checksum, CR and LF.
				Dataout[2]='R';
				Dataout[3]=2;
				if(Datainput[36]==0){
					if(Datainput[1]==0)
						Dataout[4]=0;
					else
						Dataout[4]=(Datainput[Datainput[1]+11]*255/100); // pedal level
				} else{
					if(Datainput[1]==0)
						Dataout[4]=0;
					else
						Dataout[4]=255;
				}

				Dataout[5]=0;

				if(Datainput[2]!=0) // head and tail light control flag
					Dataout[5]=Dataout[5]|(1<<7);
				else
					Dataout[5]=Dataout[5]&0x7f;
				if(Datainput[3]!=0) // Cruise Control Setting
				{
					Dataout[5]=Dataout[5]|(1<<4);
					// Cruise overrides the assist byte with 0x33.
					Dataout[4]=0x33;
				} else
					Dataout[5]=Dataout[5]&0xef;

				if(Datainput[26]<Datainput[11]) //bit5 ,0:vol is ok    1: battery vol is too low
					Dataout[5]=Dataout[5]|(1<<5);
				else
					Dataout[5]=Dataout[5]&0xdf;

				if(Datainput[28]>(Datainput[6])*10) //bit0 0: speed is ok   1: speed is too high
					Dataout[5]=Dataout[5]|(1<<0);
				else
					Dataout[5]=Dataout[5]&0xfe;

				// The four PAS level bits are spread out: bit 0 goes to byte 4 bit 0, bit 1 to
				// byte 5 bit 6, bit 2 to bit 1, and bit 3 to bit 3. Level 5 sets byte 4 bit 0 and
				// byte 5 bit 1.
				if((Datainput[1]&(0x01))!=0) //pas  assist level bits
					Dataout[4]=Dataout[4]|0x01;
				else
					Dataout[4]=Dataout[4]&~0x01;

				if((Datainput[1]&(0x02))!=0)
					Dataout[5]=Dataout[5]|(1<<6);  //pas  assist level
				else
					Dataout[5]=Dataout[5]&0xbf;

				if((Datainput[1]&(0x04))!=0)
					Dataout[5]=Dataout[5]|0x02;
				else
					Dataout[5]=Dataout[5]&0xfd;

				if((Datainput[1]&(0x08))!=0)
					Dataout[5]=Dataout[5]|(1<<3);
				else
					Dataout[5]=Dataout[5]&0xf7;
				//checksum
				for(int i=1;i<=5;i++)
					checkSum=checkSum+Dataout[i];
				Dataout[6]=checkSum&255;// CKL(Check Low)
				Dataout[7]=checkSum>>8;// CKH(Check High)

				Dataout[8]=13;
				Dataout[9]=10;
				return BluetoothSend(Dataout,10);
			}
		}else if(Datainput[0]==1){
			// Protocol 1: 'F', a mode byte, a speed and wheel byte, a pad, an XOR checksum and CR.
			Dataout[0]='F';
			Dataout[1]=Datainput[1];
			if(Datainput[3]!=0)
				Dataout[1]=0x10;
			// Order sets precedence: level 0 overrides cruise, and overspeed overrides both.
			if(Datainput[1]==0)
				Dataout[1]=0x0F;
			if(Datainput[28]>(Datainput[6])*10)
				Dataout[1]=0;
			if(Datainput[2]!=0) //bit 7 head light
				Dataout[1]=Dataout[1]|(1<<7);
			else
				Dataout[1]=Dataout[1]&0x7f;
			
			if(Datainput[25]!=0)
				Dataout[1]|=0x40;
			else
				Dataout[1]&=0xBF;

			Dataout[2]=((Datainput[6]-10)<<3)+(Datainput[5]);

			//checksum
			if((Dataout[1]^Dataout[2])==13)
				Dataout[3]=1;
			else
				Dataout[3]=0;
			Dataout[4]=Dataout[1]^Dataout[2]^Dataout[3];
			Dataout[5]=13;
			return BluetoothSend(Dataout,6);
		}else if(Datainput[0]==2){
			// Protocol 2 maps the chosen level onto a 0 to 9 scale based on the total level count;
			// with 5 levels, level 3 sends 5.
			Dataout[0]=0x55;
			if(Datainput[34]==9){
				Dataout[1]=Datainput[1];
			}else   if(Datainput[34]==8){
				Dataout[1]=Datainput[1];
				if(Datainput[1]==8)
					Dataout[1]=9;
			}else   if(Datainput[34]==7){
				Dataout[1]=Datainput[1];
				if(Datainput[1]==6)
					Dataout[1]=7;
				if(Datainput[1]==7)
					Dataout[1]=9;
			}else   if(Datainput[34]==6){
				if(Datainput[1]==0) //level0
					Dataout[1]=0;
				if(Datainput[1]==1) //level1
					Dataout[1]=1;
				if(Datainput[1]==2) //level2
					Dataout[1]=3;
				if(Datainput[1]==3) //level3
					Dataout[1]=5;
				if(Datainput[1]==4) //level4
					Dataout[1]=7;
				if(Datainput[1]==5) //level5
					Dataout[1]=8;
				if(Datainput[1]==6) //level6
					Dataout[1]=9;
			}else   if(Datainput[34]==5){
				if(Datainput[1]==0)  //level0
					Dataout[1]=0;
				if(Datainput[1]==1) //level1
					Dataout[1]=1;
				if(Datainput[1]==2) //level2
					Dataout[1]=3;
				if(Datainput[1]==3) //level3
					Dataout[1]=5;
				if(Datainput[1]==4) //level4
					Dataout[1]=7;
				if(Datainput[1]==5) //level5
					Dataout[1]=9;
			}else   if(Datainput[34]==4){
				if(Datainput[1]==0)  //level0
					Dataout[1]=0;
				if(Datainput[1]==1) //level1
					Dataout[1]=1;
				if(Datainput[1]==2)  //level2
					Dataout[1]=3;
				if(Datainput[1]==3) //level3
					Dataout[1]=6;
				if(Datainput[1]==4) //level4
					Dataout[1]=9;
			}else   if(Datainput[34]==3){
				if(Datainput[1]==0) //0
					Dataout[1]=0;
				if(Datainput[1]==1) //1
					Dataout[1]=1;
				if(Datainput[1]==2) //2
					Dataout[1]=5;
				if(Datainput[1]==3) //3
					Dataout[1]=9;
			}else 	if(Datainput[34]==2){
				if(Datainput[1]==0) //0
					Dataout[1]=0;
				if(Datainput[1]==1) //1
					Dataout[1]=1;
				if(Datainput[1]==2) //2
					Dataout[1]=9;
			}else if(Datainput[34]==1){
				if(Datainput[1]==0) //0
					Dataout[1]=0;
				if(Datainput[1]==1) //1
					Dataout[1]=9;
			}
			// Cruise replaces the level with 0x0F; a level or count outside the tables leaves byte
			// 1 with its earlier value.
			if(Datainput[3]!=0)
				Dataout[1]=0x0F;
			if(Datainput[2]!=0) //bit 4 head light
				Dataout[1]=Dataout[1]|(1<<4);
			else
				Dataout[1]=Dataout[1]&0xef;
			if(Datainput[24]!=0) //throttle Limited by pas level            
				Dataout[1]=Dataout[1]|(1<<7);
			else
				Dataout[1]=Dataout[1]&0x7f;
			if(Datainput[25]!=0)
				Dataout[1]=Dataout[1]|(1<<6);
			else
				Dataout[1]=Dataout[1]&0xbf; 

			Dataout[2]=Datainput[6]; // speed limit
			// 13 is avoided here and in the amps byte because it is the terminator value in byte
			// 8.
			if(Dataout[2]==13)  //0x0D
				Dataout[2]=12;
			Dataout[3]=Datainput[8]/10;  //Amps
			if(Dataout[3]==13) //0x0D
				Dataout[3]=12; 
			// Wheel codes 0 to 7 become 0x10 to 0x1C.
			if(Datainput[5]==0)
				Dataout[4]=0x10;
			if(Datainput[5]==1)
				Dataout[4]=0x12;
			if(Datainput[5]==2)
				Dataout[4]=0x14;
			if(Datainput[5]==3)
				Dataout[4]=0x16;
			if(Datainput[5]==4)
				Dataout[4]=0x18;
			if(Datainput[5]==5)
				Dataout[4]=0x1A;
			if(Datainput[5]==6)
				Dataout[4]=0x1B;
			if(Datainput[5]==7)
				Dataout[4]=0x1C;           

			Dataout[5]=(Datainput[7]<<4)+Datainput[21];
			// Bytes are summed as little-endian 16-bit pairs (0 and 1, 2 and 3, 4 and 5); low byte
			// then high byte follow.
			temp=Dataout[0]+(Dataout[1]<<8)+Dataout[2]+(Dataout[3]<<8)+Dataout[4]+(Dataout[5]<<8);
			Dataout[6]=temp&255;// LL
			Dataout[7]=temp>>8;// HL
			Dataout[8]=13;             
			return BluetoothSend(Dataout,9);

		}else if(Datainput[0]==4){
			// One of six commands per call, so a full cycle takes six calls; Setting_Changed is
			// ignored here.
			BF_Command_ID++ ;
			if(BF_Command_ID>6)
				BF_Command_ID=1;
			if(BF_Command_ID==1)
			{
				Dataout[0]=17;
				Dataout[1]=8;
				return BluetoothSend(Dataout,2);
			}
			else if(BF_Command_ID==2)
			{
				Dataout[0]=17;
				Dataout[1]=10;
				return BluetoothSend(Dataout,2);
			}
			else if(BF_Command_ID==3)
			{
				Dataout[0]=17;
				Dataout[1]=32;
				return BluetoothSend(Dataout,2);

			}
			else if(BF_Command_ID==4)
			{	
				Dataout[0]=22;
				Dataout[1]=31;
				if(Datainput[5]==0)
					wheel_perimeter=1276 ;
				if(Datainput[5]==1)
					wheel_perimeter=1436 ;
				if(Datainput[5]==2)
					wheel_perimeter=1595 ;
				if(Datainput[5]==3)
					wheel_perimeter=1755;
				if(Datainput[5]==4)
					wheel_perimeter=1914 ;
				if(Datainput[5]==5)
					wheel_perimeter=2074;
				if(Datainput[5]==6)
					wheel_perimeter=2154;
				if(Datainput[5]==7)
					wheel_perimeter=2233;
				// Inverse of the protocol-4 speed formula: limit 25 on wheel 4 gives
				// 15000000/68904 = 217, so bytes 2 and 3 are 0 and 217, and the checksum is
				// 270&255 = 14.
				int counter=Datainput[6]*10*60000/(wheel_perimeter*36);
				Dataout[2]=counter>>8;
				Dataout[3]=counter&255;
				Dataout[4]=(Dataout[0]+Dataout[1]+Dataout[2]+Dataout[3])&255;
				return BluetoothSend(Dataout,5);

			}
			else  if(BF_Command_ID==5)
			{
				Dataout[0]=22;
				Dataout[1]=11;

				// Uses the same level mapping as protocol 2.
				int PAS=0;
				if(Datainput[34]==9){
					PAS=Datainput[1];
				}else   if(Datainput[34]==8){
					PAS=Datainput[1];
					if(Datainput[1]==8)
						PAS=9;
				}else   if(Datainput[34]==7){
					PAS=Datainput[1];
					if(Datainput[1]==6)
						PAS=7;
					if(Datainput[1]==7)
						PAS=9;
				}else   if(Datainput[34]==6){
					if(Datainput[1]==0) //level0
						PAS=0;
					if(Datainput[1]==1) //level1
						PAS=1;
					if(Datainput[1]==2) //level2
						PAS=3;
					if(Datainput[1]==3) //level3
						PAS=5;
					if(Datainput[1]==4) //level4
						PAS=7;
					if(Datainput[1]==5) //level5
						PAS=8;
					if(Datainput[1]==6) //level6
						PAS=9;
				}else   if(Datainput[34]==5){
					if(Datainput[1]==0)  //level0
						PAS=0;
					if(Datainput[1]==1) //level1
						PAS=1;
					if(Datainput[1]==2) //level2
						PAS=3;
					if(Datainput[1]==3) //level3
						PAS=5;
					if(Datainput[1]==4) //level4
						PAS=7;
					if(Datainput[1]==5) //level5
						PAS=9;
				}else   if(Datainput[34]==4){
					if(Datainput[1]==0)  //level0
						PAS=0;
					if(Datainput[1]==1) //level1
						PAS=1;
					if(Datainput[1]==2)  //level2
						PAS=3;
					if(Datainput[1]==3) //level3
						PAS=6;
					if(Datainput[1]==4) //level4
						PAS=9;
				}else   if(Datainput[34]==3){
					if(Datainput[1]==0) //0
						PAS=0;
					if(Datainput[1]==1) //1
						PAS=1;
					if(Datainput[1]==2) //2
						PAS=5;
					if(Datainput[1]==3) //3
						PAS=9;
				}else 	if(Datainput[34]==2){
					if(Datainput[1]==0) //0
						PAS=0;
					if(Datainput[1]==1) //1
						PAS=1;
					if(Datainput[1]==2) //2
						PAS=9;
				}else if(Datainput[34]==1){
					if(Datainput[1]==0) //0
						PAS=0;
					if(Datainput[1]==1) //1
						PAS=9;
				}
				// Cruise gives 16 and overspeed gives 15, and overspeed wins because it is checked
				// last.
				if(Datainput[3]!=0)
					PAS=0x10;
				if(Datainput[28]>((Datainput[6])*10))
					PAS=15;

				// Each PAS value has its own command code; any other value leaves byte 2 as it
				// was.
				if(PAS==0)
					Dataout[2]=0;
				else if(PAS==1)
					Dataout[2]=1;
				else if(PAS==2)
					Dataout[2]=11;
				else if(PAS==3)
					Dataout[2]=12;
				else if(PAS==4)
					Dataout[2]=13;
				else if(PAS==5)
					Dataout[2]=2;
				else if(PAS==6)
					Dataout[2]=21;
				else if(PAS==7)
					Dataout[2]=22;
				else if(PAS==8)
					Dataout[2]=23;
				else if(PAS==9)
					Dataout[2]=3;
				else if(PAS==16)
					Dataout[2]=6;
				else if(PAS==15)
					Dataout[2]=10;

				// The sum is not masked; the largest listed code gives 22+11+23 = 56.
				Dataout[3]=Dataout[0]+Dataout[1]+Dataout[2];
				return BluetoothSend(Dataout,4);
			}
			else if(BF_Command_ID==6)
			{
				Dataout[0]=22;
				Dataout[1]=0x1A;
				// 241 turns the light on and 240 turns it off.
				if(Datainput[2]!=0)
					Dataout[2]=241;
				else
					Dataout[2]=240;

				return BluetoothSend(Dataout,3);
			}

		}
		// Any other protocol type returns an empty string.
		return "";
	}
	/**
	 * Each value from 0 to 255 becomes two lowercase hex digits, so {0x3A, 10} gives "3a0a".
	 */
	private String BluetoothSend(int[] dataOut,int length) {
		StringBuilder s=new StringBuilder();
		for(int i=0;i<length;i++){
			String t=Integer.toHexString(dataOut[i]);
			if(t.length()==1)
				s.append("0"+t);
			else
				s.append(t);
		}
		return s.toString();
	}
	
	
	/**
	 * Turns decoded slots into display values and updates trip statistics; DataOut must be
	 * allocated.
	 */
	private void DataProcess(int[] DATA,long totalTime,int timeStep){

		DataOut[0]=DATA[28];
	    // A jump to more than twice the last speed and above 250 moves only an eighth of the way:
	    // last 100 and new 300 give 125.
	    if(DataOut[0]>Last_Speed*2&&DataOut[0]>250)
	    	DataOut[0]=Last_Speed+(DataOut[0]-Last_Speed)/8;
	    Last_Speed=DataOut[0];
	    // Speeds of 2.3 or less read as 0 for display and statistics.
	    if(DataOut[0]<=23) 
	           DataOut[0]=0;
	    DataOut[9]=DataOut[0];
	    // The mileage step after this adds DataOut[0]/7200 on every call, so speed 250 adds about
	    // 0.0347.
	    if (maxSpeed <  DataOut[0])
	    {
	        maxSpeed =  DataOut[0];
	    }   
	    
	  //骑行得公里数

	    mileage += DataOut[0] / 7200.0f;
		
		
		//current percentage
		DataOut[1] = (DATA[27] * 100) / (DATA[8]);
	    // The line above gives current as a percent of the limit (75 of 150 gives 50), capped
	    // here. The power line after it gives 100 × 360 / 100 = 360 W.
	    if(DataOut[1]>100) 
	    	DataOut[1]=100; 
	    
    //power 功率计算
	    DataOut[2]=(DATA[27]*DATA[26])/100;

	    //电池电量
	    try {
	        // Linear between empty and full: 360 between 300 and 420 gives 50. A divide by zero
	        // when the two are equal is caught, and the checks below clamp the result.
	        DataOut[3] = (100 * (DATA[26] - DATA[11])) / (DATA[10] - DATA[11]);
	    } catch (Exception e) {}
	    if (DATA[26]<DATA[11])
	        DataOut[3] = 0;
	    if(DATA[26]>DATA[10])
	        DataOut[3]=100;
	    if(DATA[10]<=DATA[11])
	        DataOut[3]=0;
	    // Above 2.0 A of current, the last battery percent is shown instead.
	    if(DATA[27]>20)
	        DataOut[3]=Last_Capacity;
	    else Last_Capacity=DataOut[3];

	    // The average is mileage divided by totalTime in hours, read as milliseconds: 5 over
	    // 1800000 gives 10.
	    if(totalTime>0)
	    {
	    	if(DataOut[0]>0)
	    	{
	    		dataTotalNum++;
	    		currentTotal+=DATA[27];
	    		totalSpeed+=DataOut[0];
	    	}
	        //用公里数和骑行时间来计算平均速度
	        averageSpeed=(int)(mileage/(totalTime/3600000.0f));
	    }


	    
	    if(dataTotalNum!=0&&currentTotal!=0)
	    {
	        // Battery percent × capacity × average speed / (average current × 1000): 50, 100, 200
	        // and 100 give 10; 199 is shown when no samples exist.
	        DataOut[4]=(int)(  DataOut[3]*DATA[33]*(totalSpeed*1.0/dataTotalNum)/(currentTotal*1.0/dataTotalNum*1000));
	    }
	    else
	    {
	        DataOut[4]=199;
	    }   
	  	    
	    DataOut[5]=0;//normal
	    // Classes: 1 hall sensor, 3 overcurrent, 4 overheat, 5 low voltage. Low voltage is checked
	    // last so it wins, and 0 % battery also counts as low.
	    if(DATA[0]==0||DATA[0]==1)//kt_controller
	    {
	        if(DATA[29]==35||DATA[29]==36)//overcurrent
	        {
	            DataOut[5]=3;
	        }
	        if(DATA[29]==37)//controller overheat
	        {
	            DataOut[5]=4;
	        }
	        if(DATA[29]==48)//hall sensor error
	        {
	            DataOut[5]=1;
	        }
	        if(DataOut[3]==0||DATA[29]==38) //low volt
	        {
	            DataOut[5]=5;
	        }
	    }
	    else if (DATA[0]==2)//synchronous controller
	    {
	        if(DATA[29]==0x03||(DATA[29]==0x07))//overcurrent
	        {
	            DataOut[5]=3;
	        }
	        if((DATA[29]==0x05))//controller overHeat
	        {
	            DataOut[5]=4;
	        }
	        if((DATA[29]==0x30)||(DATA[29]==0x01))//hall sensor error
	        {
	            DataOut[5]=1;
	        }
	        if((DataOut[3]==0)||(DATA[29]==0x04))//low volt or error volt
	        {
	            DataOut[5]=5;
	        }
	    }
	    else if(DATA[0]==4)
	    {
	        // Protocol 4 uses its own codes: 3 is overheat, 9 is overcurrent, 6 is low voltage.
	        if(DATA[29]==0x03)
	        {
	            DataOut[5]=4;
	        }
	        if(DATA[29]==0x09)
	        {
	            DataOut[5]=3;
	        }
	        if((DataOut[3]==0)||(DATA[29]==0x06))
	        {
	            DataOut[5]=5;
	        }
	    }
		
	    DataOut[6] = DATA[0];
	    DataOut[7] = maxSpeed;
	    DataOut[8] = averageSpeed;
	}
    
}
