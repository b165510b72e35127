package com.example.osservatorio.mobile;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int prova=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int circle_star_icon_blue=0x7f020000;
        public static final int ic_action_search=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon_chart=0x7f020003;
        public static final int moist_logo=0x7f020004;
        public static final int moist_logo_trasparente=0x7f020005;
        public static final int style_button=0x7f020006;
    }
    public static final class id {
        public static final int Button01=0x7f080013;
        public static final int CheckBox01=0x7f080025;
        public static final int ImageView01=0x7f080011;
        public static final int NomeStrumento=0x7f080001;
        public static final int ScrollView01=0x7f080010;
        public static final int TextView01=0x7f080012;
        public static final int TextViewTitle=0x7f08000f;
        public static final int btn_Abstract=0x7f08001a;
        public static final int btn_EndDate=0x7f08000d;
        public static final int btn_EndTime=0x7f08000e;
        public static final int btn_Grafico=0x7f080006;
        public static final int btn_Purpose=0x7f08001b;
        public static final int btn_StartDate=0x7f080009;
        public static final int btn_StartTime=0x7f08000a;
        public static final int buttonBar=0x7f08001e;
        public static final int lastUpdate=0x7f080005;
        public static final int lbl_Edata=0x7f08000b;
        public static final int lbl_Etime=0x7f08000c;
        public static final int lbl_FdataSet=0x7f080003;
        public static final int lbl_Mission=0x7f080016;
        public static final int lbl_Periodo=0x7f080017;
        public static final int lbl_Profondita_Orientamento=0x7f080018;
        public static final int lbl_Sdata=0x7f080007;
        public static final int lbl_SdataSet=0x7f080002;
        public static final int lbl_Stime=0x7f080008;
        public static final int lbl_coordinate=0x7f080019;
        public static final int list_strumenti=0x7f08001d;
        public static final int mainlayout=0x7f080000;
        public static final int mapview=0x7f080014;
        public static final int menu_settings=0x7f080027;
        public static final int sensorListView=0x7f080004;
        public static final int sensoreImage=0x7f080022;
        public static final int sensoreNome=0x7f080023;
        public static final int sensoreUnita=0x7f080024;
        public static final int sensoreValore=0x7f080026;
        public static final int strumentImage=0x7f08001f;
        public static final int strumentListView=0x7f08001c;
        public static final int strumentModel=0x7f080020;
        public static final int strumentType=0x7f080021;
        public static final int webView=0x7f080015;
    }
    public static final class layout {
        public static final int copy_main_sensor=0x7f030000;
        public static final int copy_select_date=0x7f030001;
        public static final int dialogdetails=0x7f030002;
        public static final int main=0x7f030003;
        public static final int main_graph=0x7f030004;
        public static final int main_mission=0x7f030005;
        public static final int main_sensor=0x7f030006;
        public static final int menu_strument=0x7f030007;
        public static final int select_date=0x7f030008;
        public static final int show_sensor=0x7f030009;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040002;
        public static final int title_activity_main=0x7f040003;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
