package com.quasalio.iforce;

public final class R {
    public static final class array {
        public static final int fileOperations=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int black=0x7f020000;
        public static final int blackbutton=0x7f020001;
        public static final int blue=0x7f020002;
        public static final int bluebutton=0x7f020003;
        public static final int closingthoughts=0x7f020004;
        public static final int colorpicker=0x7f020005;
        public static final int edit=0x7f020006;
        public static final int editingpresets=0x7f020007;
        public static final int fakehomescreendrawer=0x7f020008;
        public static final int fakespringboard=0x7f020009;
        public static final int flipit=0x7f02000a;
        public static final int flipnswipe=0x7f02000b;
        public static final int google=0x7f02000c;
        public static final int green=0x7f02000d;
        public static final int ic_btn_search=0x7f02000e;
        public static final int ic_menu_back=0x7f02000f;
        public static final int ic_menu_forward=0x7f020010;
        public static final int icon=0x7f020011;
        public static final int iforcebackground=0x7f020012;
        public static final int introduction=0x7f020013;
        public static final int organize=0x7f020014;
        public static final int organizebackground=0x7f020015;
        public static final int performance=0x7f020016;
        public static final int preseteditorflip=0x7f020017;
        public static final int presets=0x7f020018;
        public static final int red=0x7f020019;
        public static final int shadow=0x7f02001a;
        public static final int shadow2=0x7f02001b;
        public static final int sortbydate=0x7f02001c;
        public static final int sortbyname=0x7f02001d;
        public static final int splash=0x7f02001e;
        public static final int trash=0x7f02001f;
        public static final int typicalperformance=0x7f020020;
        public static final int undo=0x7f020021;
        public static final int whitebutton=0x7f020022;
        public static final int yellow=0x7f020023;
    }
    public static final class id {
        public static final int AddPreset=0x7f080032;
        public static final int Export=0x7f080031;
        public static final int Header=0x7f080015;
        public static final int HeaderIcon=0x7f080006;
        public static final int ImageView01=0x7f08000a;
        public static final int Instructions=0x7f080033;
        public static final int LinearLayout01=0x7f08000b;
        public static final int LinearLayout02=0x7f08001c;
        public static final int Quit=0x7f080030;
        public static final int RelativeLayout01=0x7f080019;
        public static final int Settings=0x7f080034;
        public static final int backgroundImage=0x7f080000;
        public static final int brush=0x7f080022;
        public static final int brushLarge=0x7f080026;
        public static final int brushMedium=0x7f080025;
        public static final int brushMega=0x7f080027;
        public static final int brushRandom=0x7f080028;
        public static final int brushSmall=0x7f080024;
        public static final int brushSuperSmall=0x7f080023;
        public static final int cancelButton=0x7f080018;
        public static final int color=0x7f080029;
        public static final int colorBrown=0x7f08002c;
        public static final int colorEraser=0x7f08002a;
        public static final int colorGray=0x7f08002d;
        public static final int colorOrange=0x7f08002b;
        public static final int colorPurple=0x7f08002e;
        public static final int colorRandom=0x7f08002f;
        public static final int doodle=0x7f080035;
        public static final int doodleview=0x7f080010;
        public static final int drawerImage=0x7f080005;
        public static final int filename=0x7f080016;
        public static final int flipsoundcueCheckBox=0x7f08001b;
        public static final int googleButton=0x7f080002;
        public static final int googleEdit=0x7f080003;
        public static final int googleSearchBar=0x7f080001;
        public static final int googleSearchIcon=0x7f080004;
        public static final int helpPopup=0x7f080012;
        public static final int icon=0x7f08000e;
        public static final int nextButton=0x7f080009;
        public static final int okButton=0x7f080017;
        public static final int preseteditorflip=0x7f080014;
        public static final int prevButton=0x7f080008;
        public static final int readInstructionsButton=0x7f08001d;
        public static final int reflippableCheckBox=0x7f08001a;
        public static final int shadow=0x7f08000d;
        public static final int splash=0x7f080013;
        public static final int text1=0x7f08000f;
        public static final int text2=0x7f080020;
        public static final int title=0x7f080007;
        public static final int toolbar=0x7f080011;
        public static final int videoView=0x7f080021;
        public static final int videosButton=0x7f08001e;
        public static final int webSiteButton=0x7f08001f;
        public static final int web_engine=0x7f08000c;
    }
    public static final class layout {
        public static final int fakehomescreen_activity=0x7f030000;
        public static final int instructions_activity=0x7f030001;
        public static final int load_list=0x7f030002;
        public static final int load_row=0x7f030003;
        public static final int main=0x7f030004;
        public static final int preset_row=0x7f030005;
        public static final int preseteditor_activity=0x7f030006;
        public static final int presets_activity=0x7f030007;
        public static final int save_activity=0x7f030008;
        public static final int settings_activity=0x7f030009;
        public static final int video_row=0x7f03000a;
        public static final int videoplayer_activity=0x7f03000b;
        public static final int videos_activity=0x7f03000c;
    }
    public static final class menu {
        public static final int mainmenu=0x7f070000;
        public static final int presetlistmenu=0x7f070001;
    }
    public static final class raw {
        public static final int flipfast=0x7f040000;
        public static final int flipslow=0x7f040001;
    }
    public static final class string {
        public static final int addPreset=0x7f060022;
        public static final int app_name=0x7f060000;
        public static final int brushLarge=0x7f06000c;
        public static final int brushMedium=0x7f06000b;
        public static final int brushMega=0x7f06000d;
        public static final int brushRandom=0x7f06000e;
        public static final int brushSmall=0x7f06000a;
        public static final int brushSuperSmall=0x7f060009;
        public static final int cancel=0x7f06001e;
        public static final int colorBrown=0x7f060011;
        public static final int colorEraser=0x7f06000f;
        public static final int colorGray=0x7f060012;
        public static final int colorOrange=0x7f060010;
        public static final int colorPurple=0x7f060013;
        public static final int colorRandom=0x7f060014;
        public static final int deletePreset=0x7f060023;
        public static final int dialogCancel=0x7f060016;
        public static final int dialogOK=0x7f060015;
        public static final int done=0x7f060025;
        public static final int editPreset=0x7f060024;
        public static final int fakeExit=0x7f060021;
        public static final int flipsoundcue=0x7f060029;
        public static final int instructions=0x7f06002d;
        public static final int load=0x7f06001c;
        public static final int menuAddPreset=0x7f060006;
        public static final int menuBrush=0x7f060002;
        public static final int menuColor=0x7f060003;
        public static final int menuDelete=0x7f060005;
        public static final int menuExport=0x7f060001;
        public static final int menuInstructions=0x7f060007;
        public static final int menuQuit=0x7f060004;
        public static final int menuSettings=0x7f060008;
        public static final int noPresets=0x7f060020;
        public static final int noSavedDoodles=0x7f06001b;
        public static final int readInstructions=0x7f06002a;
        public static final int reflippable=0x7f060028;
        public static final int save=0x7f06001d;
        public static final int settings=0x7f060027;
        public static final int swipeHelp=0x7f060026;
        public static final int titleClearDrawing=0x7f060018;
        public static final int titleFileOperations=0x7f060017;
        public static final int titleLoadDoodle=0x7f060019;
        public static final int titlePresets=0x7f06001f;
        public static final int titleSaveDoodle=0x7f06001a;
        public static final int videoClosingThoughts=0x7f060036;
        public static final int videoEditingPresets=0x7f060035;
        public static final int videoFakeExit=0x7f060032;
        public static final int videoFlipIt=0x7f060031;
        public static final int videoFlipNSwipe=0x7f060033;
        public static final int videoIntroduction=0x7f060030;
        public static final int videoTest=0x7f060037;
        public static final int videoTypicalPerformance=0x7f060034;
        public static final int videoiForceDemo=0x7f06002f;
        public static final int videos=0x7f06002b;
        public static final int videosTitle=0x7f06002e;
        public static final int webSite=0x7f06002c;
    }
}
