/*
 * Runs a game's front end on a 240x320 screen: it loads the shared image banks and help text, then
 * runs a scene state machine whose paint method both draws the current scene and reads
 * GameUtil.keyCode for it. Scenes never switch inside paint; paint and the menu helpers only store
 * a scene number in nextScene, and changeScene later applies it, keeps the old scene for back
 * keys, zeroes the per-scene counters, clears keys and starts that scene's music. Features are
 * gated by counters read with GameUtil.getValue(132, n); when one is zero a charge dialog opens
 * through Ui, and startStage raises that counter and resumes the flow the dialog interrupted.
 * While Ui.state is positive, Ui paints instead and no scene logic runs. initGame and initScreens
 * must both finish before the first paint, because the scenes draw from spriteSheet and uiImages.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// 游戏核心类: 负责游戏的初始化、场景切换、按键处理与界面绘制
public final class MainGame {
    public MainGame(GameUtil gu)
    {
        // The first applied scene change sets previousScene to -1.
        currentScene = -1;
    }
    
    /**
     * Loads saved records, builds Ui and StageScene with a reference back to this object, reads
     * the help text and fills the two game image banks; paint depends on every field set here.
     */
    public final void initGame()
        throws IOException
    {
        // Records come first so that later reads, such as readRecord(2097) on the title screen and
        // readRecord(2081) on exit, see saved values.
        GameUtil.loadRecords();
        
        this.ui = new Ui(this);
        this.gameWorld = new StageScene(this);
        
        // 读取资源包, 并按每页16行计算帮助文本的页数
        ImageBank bank = new ImageBank('r', 0, 0);
        // The resource, actor and text loaders below each read bank.getData(); load() is called on
        // this bank only after all of them have run.
        ui.loadImages(bank);
        GameUtil.loadResources(bank.getData());
        Actor.loadData(bank.getData());
        textReader = new TextPager(bank.getData());
        // lineCount is copied into textLength because the help page loop bounds its reads by it.
        textLength = textReader.lineCount;
        // Page count is the line count divided by 16, rounded up: 35 lines give 35 / 16 = 2 full
        // pages plus one partial page, so 3; 32 lines give exactly 2.
        pageCount = textReader.lineCount / 16;
        if (textLength % 16 != 0) {
            pageCount++;
        }
        
        bank.load();
        
        // 读取精灵图
        spriteSheet = new ImageBank('p', 70, 70);
        spriteSheet.load();
        
        // gameWorld draws from this same bank rather than loading its own.
        gameWorld.images = spriteSheet;
    }

    public final void initScreens()
        throws IOException
    {
        // Seven Sprite handles, numbered 0 to 6, are created here for changeScene to pass to
        // GameUtil.play: one per stage 0 to 4, then title and intro.
        stage0Music = new Sprite(0);
        stage1Music = new Sprite(1);
        stage2Music = new Sprite(2);
        stage3Music = new Sprite(3);
        stage4Music = new Sprite(4);
        titleMusic = new Sprite(5);
        introMusic = new Sprite(6);
        // The 16-image UI bank supplies backdrops, title art, the plane and the plane portraits
        // used by every scene.
        uiImages = new ImageBank('b', 16, 70);
        uiImages.load();
    }

    // 切换到已请求的场景
    public final void changeScene()
    {
        // A negative nextScene means nothing is pending, so calls between requests do nothing and
        // the running scene's counters keep going.
        if(nextScene < 0) {
            return;
        }

        // previousScene is where the back keys in help, settings and the trial notice return to,
        // so it must be captured before currentScene is overwritten.
        previousScene = currentScene;
        currentScene = nextScene;
        // Clearing the request makes the switch happen once; paint has to set nextScene again to
        // move on.
        nextScene = -1;
        // count drives the blinking title prompt and restarts at 0 on every switch, as does
        // pendingRefresh.
        count = 0;
        pendingRefresh = 0;
        // Keys are cleared so the press that chose this scene is not read again by the new scene's
        // first paint.
        GameUtil.resetKeys();
        switch(currentScene)
        {
        case 0:
            GameUtil.play(titleMusic);
            return;
        // The main menu and the in-game menu (scene 20) both open with the cursor on their first
        // row.
        case 2:
            selectedIndex = 0;
            return;
        case 3:
            return;
        // Help always reopens on its first page.
        case 4:
            pageIndex = 0;
            return;
        case 5:
            return;
        case 9:
            return;
        case 16:
            // Scene 16 picks its track from GameState.stage; a stage outside 0 to 4 starts no
            // track.
            switch(GameState.stage)
            {
            case 0:
                GameUtil.play(stage0Music);
                return;
            case 1:
                GameUtil.play(stage1Music);
                return;
            case 2:
                GameUtil.play(stage2Music);
                return;
            case 3:
                GameUtil.play(stage3Music);
                return;
            case 4:
                GameUtil.play(stage4Music);
                break;
            default:
                break;
            }
            return;
        case 17:
            return;
        case 18:
            return;
        case 19:
            return;
        case 20:
            selectedIndex = 0;
            return;
        case 21:
            return;
        case 22:
            GameUtil.resetKeys();
            break;
        case 23:
            GameUtil.play(introMusic);
            return;
        default:
            break;
        }
    }

    /**
     * Static entry for code that has no MainGame reference; like paint, it only queues the scene
     * until changeScene runs.
     */
    public static void requestScene(int scene)
    {
        nextScene = scene;
    }

    /**
     * Softkey labels sit on the bottom strip at y 301: the left one anchored by its left edge at x
     * 6, the right one by its right edge at x 234, giving each a 6-pixel margin on the 240-pixel
     * width.
     */
    public static void drawLeftSoftkey(String str, int color) {
        GameUtil.graphics.setColor(color);
        GameUtil.graphics.drawString(str, 6, 301, Graphics.TOP|Graphics.LEFT);
    }
    
    public static void drawRightSoftkey(String str, int color) {
        GameUtil.graphics.setColor(color);
        GameUtil.graphics.drawString(str, 234, 301, Graphics.TOP|Graphics.RIGHT);
    }
    
    /**
     * Draws one frame of the current scene and reacts to GameUtil.keyCode in the same pass; most
     * branches return, and the few that break fall to the main-menu exit at the end.
     */
    public final void paint(Graphics g)
    {
        // A positive Ui.state means an overlay such as a charge, download or score screen owns the
        // display, so scene input and animation stay frozen until it returns to 0.
        if(Ui.state > 0)
        {
            ui.paint(g);
            return;
        }
        
        switch(currentScene)
        {
        case 0:
            GameUtil.clearScreen(0);
            if(sloganSliding) // 标语逐行滑入
            {
                // Each slogan image is revealed through a clip width of 10 + sNX that grows 8
                // pixels per frame, and the early returns make each line wait until the one above
                // is complete; a 100-pixel image takes 13 frames, since 8 * 13 = 104.
                GameUtil.drawRegion(spriteSheet.get(55), 10, 255, 0, 0, 10 + s1X, 15);
                if(s1X < spriteSheet.get(55).getWidth())
                {
                    s1X += 8;
                    return;
                }
                GameUtil.drawRegion(spriteSheet.get(56), 10, 265, 0, 0, 10 + s2X, 15);
                if(s2X < spriteSheet.get(56).getWidth())
                {
                    s2X += 8;
                    return;
                }
                GameUtil.drawRegion(spriteSheet.get(57), 10, 275, 0, 0, 10 + s3X, 15);
                if(s3X < spriteSheet.get(57).getWidth())
                {
                    s3X += 8;
                    return;
                }
                GameUtil.drawRegion(spriteSheet.get(58), 10, 285, 0, 0, 10 + s4X, 15);
                if(s4X < spriteSheet.get(58).getWidth())
                {
                    s4X += 8;
                    return;
                }
                // Once all four lines are shown the flag drops, and from the next frame the splash
                // image replaces them.
                sloganSliding = false;
                return;
            }
            // 先显示开场图20帧
            splashCount++;
            // splashCount is incremented before the test, so image 54 is shown on frames 1 to 19,
            // 19 frames in all, before the cloud sequence starts.
            if(splashCount < 20)
            {
                GameUtil.clearScreen(0);
                GameUtil.graphics.drawImage(spriteSheet.get(54), 120, 160, Graphics.TOP|Graphics.HCENTER);
                return;
            }
            GameUtil.clearScreen(0);
            GameUtil.graphics.drawImage(uiImages.get(2), 120, GameState.cloud1Y, Graphics.TOP|Graphics.HCENTER);
            GameUtil.graphics.drawImage(uiImages.get(2), 120, GameState.cloud2Y, Graphics.TOP|Graphics.HCENTER);
            // 云层下移速度随飞机位置与计时变化
            if(GameState.cloud1Y < 320) {
                // Cloud speed by phase: 80 px once the plane is above y 64, 5 px during the
                // plane's first 20 frames, 40 px from frame 60 when the plane climbs, 20 px in
                // between; a cloud at y 320 or more jumps back to -300 instead of moving that
                // frame.
                if(planeY < 64) {
                    GameState.cloud1Y += 80;
                } else if(anCount < 20) {
                    GameState.cloud1Y += 5;
                } else if(anCount >= 60) {
                    GameState.cloud1Y += 40;
                } else {
                    GameState.cloud1Y += 20;
                }
            } else {
                GameState.cloud1Y = -300;
            }
            // The second cloud follows the same rule, so the gap between the two clouds comes only
            // from their starting positions in GameState.
            if(GameState.cloud2Y < 320) {
                if(planeY < 64) {
                    GameState.cloud2Y += 80;
                } else if(anCount < 20) {
                    GameState.cloud2Y += 5;
                } else if(anCount >= 60) {
                    GameState.cloud2Y += 40;
                } else {
                    GameState.cloud2Y += 20;
                }
            } else {
                GameState.cloud2Y = -300;
            }
            GameUtil.graphics.drawImage(uiImages.get(14), 120, planeY, Graphics.TOP|Graphics.HCENTER);
            // While any part of the plane is still on screen, anCount counts its frames; once it
            // is past the top edge, the title screen replaces the flight.
            if(planeY > -uiImages.get(14).getHeight()) {
                anCount++;
                // From frame 60 the plane rises by fallSpeed, which is post-incremented from 0, so
                // it moves 0, 1, 2, 3 pixels and so on, speeding up until it leaves the top.
                if(anCount >= 60) {
                    // 60帧后开始加速上移
                    planeY -= fallSpeed++;
                    return;
                }
            } else {
                GameUtil.clearScreen(0);
                GameUtil.graphics.drawImage(uiImages.get(15), 0, 0, Graphics.TOP|Graphics.LEFT);
                GameUtil.graphics.drawImage(uiImages.get(4), GameState.titleX, GameState.titleY, Graphics.TOP|Graphics.LEFT);
                // The title art slides left 10 px per frame until titleX reaches 0, while dropping
                // 3 px per frame until titleY reaches 64.
                if(GameState.titleX > 0)
                    GameState.titleX -= 10;
                if(GameState.titleY < 64) {
                    GameState.titleY += 3;
                } else {
                    // After it lands, every tenth waiting frame puts titleY back to 63, so the
                    // next frame adds 3 again and the title gives a small bounce at regular
                    // intervals.
                    waitCount++;
                    if(waitCount % 10 == 0) {
                        GameState.titleY = 63;
                    }
                }
                
                // The hero animation starts when the slide has finished or after 50 waiting
                // frames, whichever comes first.
                if(GameState.titleX <= 0 || waitCount >= 50) {
                    if(introPhase) {
                        // The flash strip's source x is flashWidth * animStep, and animStep
                        // advances every 3 frames, so the 15 frames of this phase show steps 0
                        // through 4 before introPhase turns false.
                        GameUtil.drawRegion(spriteSheet.get(43), GameState.heroX, 0, GameState.flashWidth * animStep, 0, GameState.flashWidth, GameState.flashHeight);
                        subFrame++;
                        if(subFrame == 3) {
                            animStep++;
                            subFrame = 0;
                        }
                        
                        animCounter++;
                        if(animCounter >= 15) {
                            introPhase = false;
                        }
                    } else {
                        // After the flash, the background strip cycles frames 0, 1 and 2 through
                        // frameIndex, and the hero is drawn centred at heroX.
                        GameUtil.drawRegion(spriteSheet.get(36), 0, 0, frameIndex * GameState.frameWidth, 0, GameState.frameWidth, GameState.frameHeight);
                        GameUtil.graphics.drawImage(spriteSheet.get(37), GameState.heroX, 80, Graphics.TOP|Graphics.HCENTER);
                        // 特效逐个出现
                        aniShakeCount++;
                        // One effect image joins every 3 frames, so all five are on screen from
                        // the 15th frame and stay there.
                        if(aniShakeCount >= 3) {
                            GameUtil.graphics.drawImage(spriteSheet.get(65), GameState.heroX - 50, 102, Graphics.TOP|Graphics.HCENTER);
                        }
                        if(aniShakeCount >= 6) {
                            GameUtil.graphics.drawImage(spriteSheet.get(66), GameState.heroX - 30, 100, Graphics.TOP|Graphics.HCENTER);
                        }
                        if(aniShakeCount >= 9) {
                            GameUtil.graphics.drawImage(spriteSheet.get(67), GameState.heroX + 10, 100, Graphics.TOP|Graphics.HCENTER);
                        }
                        if(aniShakeCount >= 12) {
                            GameUtil.graphics.drawImage(spriteSheet.get(68), GameState.heroX + 20, 105, Graphics.TOP|Graphics.HCENTER);
                        }
                        if(aniShakeCount >= 15) {
                            GameUtil.graphics.drawImage(spriteSheet.get(69), GameState.heroX + 50, 95, Graphics.TOP|Graphics.HCENTER);
                        }
                        
                        // The start text image is first drawn at textX -121, off the left edge,
                        // and then set to 120; only from the next frame is the prompt drawn and a
                        // key read.
                        GameUtil.graphics.drawImage(spriteSheet.get(38), textX, 160, Graphics.TOP|Graphics.HCENTER);
                        if(textX != 120) {
                            textX = 120;
                        } else {
                            // count cycles 0 to 7 through the & 7 below, so the prompt shows for 4
                            // frames and hides for 4.
                            if(count < 4) {
                                drawOutlinedText(GameUtil.graphics, "\u6309 \u4efb \u610f \u952e \u5f00 \u59cb ", 120, 226, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff);
                            }
                            // Any key leaves the title. Record 2097 stays 0 until the trial notice
                            // in scene 32 writes 1, so a player with neither that record nor
                            // counter (132, 1) goes to the trial menu, scene 25, and everyone else
                            // to the main menu, scene 2.
                            if(GameUtil.keyCode != GameUtil.NO_KEY) {
                                GameUtil.resetKeys();
                                if(GameUtil.readRecord(2097) == 0 && GameUtil.getValue(132, 1) == 0) {
                                    nextScene = 25;
                                } else {
                                    nextScene = 2;
                                }
                            }
                            count = ++count & 7;
                        }
                    }
                    // frameIndex advances in both phases and wraps after 2, so the strip index
                    // stays within its three frames.
                    frameIndex++;
                    if(frameIndex > 2)
                        frameIndex = 0;
                }
            }
            return;

        case 2:
            {
                GameUtil.clearScreen(0);
                GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
                // Rows are 40 px apart and drawn from y + 10, so the seven items span y 10 to 250.
                int y = 0;
                // 每4位表示一个菜单项对应的文字序号
                int order = 74854928;
                // j stays -1 when no selection key is pressed, and the back key gives -2; neither
                // matches a case below, so both leave the menu unchanged.
                int j = -1;
                switch(GameUtil.keyCode)
                {
                case -7:
                    j = -2;
                    break;

                case -6:
                case -5:
                case 53:
                    // The selected row's 4-bit field picks the action: 74854928 is 0x04763210, so
                    // rows 0 to 3 map to labels 0 to 3, row 4 to label 6, row 5 to 7 and row 6 to
                    // 4.
                    j = order >> (selectedIndex << 2) & 0xf;
                    break;

                case -2:
                case 56:
                    selectedIndex = GameUtil.nextIndex(selectedIndex, 7, true);
                    break;

                case -1:
                case 50:
                    selectedIndex = GameUtil.prevIndex(selectedIndex, 7, true);
                    break;
                }
                // Each label is a 6-character slice starting at label * 6, so label 6 starts at
                // character 36; every label must fill exactly six characters, padding included.
                String allText = mainMenuLabels.toString();
                for(int m = 0; m < 7; m++)
                {
                    if(selectedIndex == m)
                    {
                        g.setColor(0xffffff);
                        // The cursor is the two halves of one 50-pixel-wide image: the left 25 px
                        // drawn at x 40 and the right 25 px at x 190, either side of the centred
                        // label.
                        GameUtil.drawRegion(spriteSheet.get(45), 40, y + 10, 0, 0, 25, 13);
                        GameUtil.drawRegion(spriteSheet.get(45), 190, y + 10, 25, 0, 25, 13);
                    }
                    int label = order >> (m << 2) & 0xf;
                    drawOutlinedText(g, allText.substring(label * 6, label * 6 + 6), 120, y + 10, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff);
                    y += 40;
                }
                switch(j)
                {
                case 0:
                    // Starting needs counter (132, 1) above zero; otherwise charge dialog 1 opens,
                    // and startStage(1) raises that counter and goes to the intro itself.
                    if(GameUtil.getValue(132, 1) == 0) {
                        ui.showCharge(1, false, false);
                        return;
                    }
                    GameState.stage = 0;
                    // Clearing the three plane flags and menuSelected lets the plane selection in
                    // drawIntro start fresh.
                    unlock1Done = false;  unlock2Done = false;  unlock3Done = false; menuSelected = false;
                    nextScene = 23;
                    return;
                case 1:
                    ui.showDownload(downloadUrl, youYanDesc, "\u4e0b\u8f7d", false);
                    return;
                case 2:
                    nextScene = 4;
                    return;
                case 3:
                    nextScene = 8;
                    return;
                case 4:
                    // The game exits only once record 2081 is nonzero; before that the download
                    // prompt opens with its last argument true and the game keeps running.
                    if(GameUtil.readRecord(2081) == 0)
                    {
                        ui.showDownload(downloadUrl, youYanDesc, "\u4e0b\u8f7d", true);
                        return;
                    } else
                    {
                        GameUtil.exit();
                        return;
                    }
                case 5:
                    return;

                case 6:
                    // Labels 6 and 8 open the same Ui state with menuType 4 or 255;
                    // ScoreSettings.selected is reset to 0 before each overlay opens.
                    ScoreSettings.selected = 0;
                    ui.menuType = 4;
                    Ui.setState(17413);
                    return;

                case 7:
                    ScoreSettings.selected = 0;
                    // Label 7 opens the total score list with its scroll offset at the top.
                    Ui.setState(30465);
                    ui.scrollOffset = 0;
                    ui.totalScores = true;
                    return;

                case 8:
                    ScoreSettings.selected = 0;
                    ui.menuType = 255;
                    Ui.setState(17413);
                    return;
                }
                return;
            }

        case 3:
            return;
        case 4:
            {
                switch(GameUtil.keyCode)
                {
                // Only back, left and right are read here; back returns to whichever scene opened
                // help, the main menu or the trial menu.
                case -7:
                    nextScene = previousScene;
                    break;

                case -4:
                case 54:
                    pageIndex = GameUtil.nextIndex(pageIndex, pageCount, false);
                    break;

                case -3:
                case 52:
                    pageIndex = GameUtil.prevIndex(pageIndex, pageCount, false);
                    break;
                }
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
                g.setColor(0xe1e1ff);
                g.drawRect(1, 1, 237, 298);
                g.setColor(0xffffff);
                // The small arrow glyphs at the left and right edges, around y 157, appear only
                // when there is another page in that direction.
                if(pageIndex > 0)
                {
                    g.drawLine(6, 160, 6, 154);
                    g.drawLine(5, 160, 2, 157);
                    g.drawLine(2, 157, 5, 154);
                }
                if(pageIndex < pageCount - 1)
                {
                    g.drawLine(233, 160, 233, 154);
                    g.drawLine(234, 160, 237, 157);
                    g.drawLine(237, 157, 234, 154);
                }
                int y = 7;
                int line = pageIndex << 4;
                for(int i = 0; i < 16 && line < textLength; i++, line++)
                {
                    g.drawString(textReader.getLine(line), 10, y, Graphics.TOP|Graphics.LEFT);
                    y += 18;
                }

                // Page numbers are shown 1-based, such as "- 3/3 -" on the last of three pages.
                g.drawString("- " + (pageIndex + 1) + "/" + (pageCount) + " -", 120, 302, Graphics.TOP|Graphics.HCENTER);
                drawRightSoftkey("\u8fd4\u56de", 0xffffff);
                return;
            }

        case 5:
            return;
        
        case 7:
            GameUtil.clearScreen(0);
            GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
            // Scene 7 sets sound once: the right softkey sets volume 0, confirm sets the maximum
            // of 80, and both continue to the title, scene 0.
            switch(GameUtil.keyCode)
            {
            case -7:
                GameUtil.volume = 0;
                nextScene = 0;
                break;

            case -6:
            case -5:
            case 53:
                GameUtil.volume = 80;
                nextScene = 0;
                break;
            }
            g.setColor(0xffffff);
            g.drawString("\u8981\u6253\u5f00\u97f3\u6548\u5417?", 120, 143, Graphics.TOP|Graphics.HCENTER);
            drawLeftSoftkey("\u6253\u5f00", 0xffffff);
            drawRightSoftkey("\u5173\u95ed", 0xffffff);
            return;
        
        case 8:
            GameUtil.clearScreen(0);
            g.setColor(0xffffff);
            GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
            // The cursor arrows flash on one frame in every ten.
            if(++GameState.blinkCounter % 10 == 0)
            {
                GameUtil.drawRegion(spriteSheet.get(45), 40, 178, 0, 0, 25, 13);
                GameUtil.drawRegion(spriteSheet.get(45), 190, 178, 25, 0, 25, 13);
            }
            // 音量格数
            for(int i = 0; i < GameUtil.volume / 16; i++)
            {
                // Volume moves in steps of 16 within 0 to 80, so volume / 16 gives 0 to 5 bars,
                // each 5 px wide and spaced 10 px from x 95.
                g.fillRect(95 + i * 10, 178, 5, 15);
            }

            GameUtil.graphics.drawImage(spriteSheet.get(51), 120, 142, Graphics.TOP|Graphics.HCENTER);
            drawLeftSoftkey("\u786e\u5b9a", 0xffffff);
            drawRightSoftkey("\u8fd4\u56de", 0xffffff);
            switch(GameUtil.keyCode)
            {
            // Back and confirm both return to the scene that opened settings; the volume has
            // already been changed as the keys were pressed, so leaving undoes nothing.
            case -7:
                nextScene = previousScene;
                break;

            case -6:
            case -5:
            case 53:
                nextScene = previousScene;
                return;

            case -4:
            case 54:
                // Raising past 80 clamps at 80 instead of wrapping, and lowering below 0 clamps at
                // 0; 64 plus 16 gives 80, and a further press stays at 80.
                if((GameUtil.volume += 16) > 80) {
                    GameUtil.volume = 80;
                    return;
                }
                break;

            case -3:
            case 52:
                if((GameUtil.volume -= 16) < 0) {
                    GameUtil.volume = 0;
                    return;
                }
                break;
            }
            return;

        case 9:
            return;

        case 16:
            {
                StageScene gw = gameWorld;
                int key = GameUtil.keyCode;
                // 方向键和发射键允许按住
                switch(GameUtil.heldKey)
                {
                // A held direction or fire key stands in for the fresh keyCode, so movement and
                // fire repeat every frame the key stays down; the menu and bomb keys act only on a
                // fresh press.
                case -4: 
                case -3: 
                case -2: 
                case -1: 
                case 50: 
                case 52: 
                case 53: 
                case 54: 
                case 56: 
                	key = GameUtil.heldKey;
                	break;
                default:
                	break;
                }
                
                // With no lives left input is ignored, but the world below still updates and
                // renders every frame.
                if (GameState.lives > 0) {
    	            switch (key) {
    	            // The bomb key arms a volley only when shieldState is 0 and then sets it to 1.
    	            // With no bombs and counter (132, 1) set, charge dialog 2 opens, and
    	            // startStage(2) gives 3 bombs and returns to this scene.
    	            case -7: case 48:
    	            	if (GameState.bombs > 0) {
    	                    if (GameState.shieldState == 0) {
    	                        gw.player.volleyReady = true;
    	                        GameState.shieldState = 1;
    	                    }
    	                    break;
    	                }
    	                if (GameUtil.getValue(132, 1) != 0) {
    	                    gw.game.ui.showCharge(2, false, false);
    	                }
    	                break;
    	            // The left softkey opens the in-game menu, scene 20.
    	            case -6:
    	            	nextScene = 20;
    	            	break;
    	            case -5: case 53:
    	            	// Each special spends one gauge level; at 0 the key does nothing except
    	            	// clear heldKey below.
    	            	if (GameState.gaugeLevels > 0) {
    	                    gw.player.engaged = true;
    	                    GameState.gaugeLevels--;
    	                }
    	                // The no-key value keeps fire from repeating through heldKey, so each
    	                // special needs a fresh press.
    	                GameUtil.heldKey = GameUtil.NO_KEY;
    	                break;
    	            case -4: case 54:
    	            	// Each frame a direction key is down moves the player 8 px, and dir
    	            	// records the facing: 1 for right, up, down and idle, -1 only for left.
    	            	gw.player.x += 8;
    	            	gw.player.dir = 1;
    	            	switch (gw.player.kind) {
    		            	case 4096: {
    					        gw.player.frame = 105;
    					        if (gw.player.frame < 106) {
    					            gw.player.frame++;
    					        }
    					        break;
    		            	}
    					    // Kind 4097 banks through frames 121 to 123 while moving sideways;
    					    // from its 118 to 120 loop it steps up to 123 first and then repeats
    					    // 121, 122, 123.
    					    case 4097: {
    					        if (gw.player.frame < 123) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 121;    
    					        }
    					        break;
    					    }
    					    case 4098: {
    					        gw.player.frame = 133;
    					        if (gw.player.frame > 132) {
    					            gw.player.frame--;
    					        }
    					        break;
    					    }
    					 }
    	            	break;
    	            case -3: case 52:
    	            	// Moving left mirrors the right-hand case except that x drops by 8 and dir
    	            	// is -1.
    	            	gw.player.x -= 8;
    	            	gw.player.dir = -1;
    	            	switch (gw.player.kind) {
    		            	case 4096: {
    					        gw.player.frame = 105;
    					        if (gw.player.frame < 106) {
    					            gw.player.frame++;
    					        }
    					        break;
    		            	}
    					    case 4097: {
    					        if (gw.player.frame < 123) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 121;    
    					        }
    					        break;
    					    }
    					    case 4098: {
    					        gw.player.frame = 133;
    					        if (gw.player.frame > 132) {
    					            gw.player.frame--;
    					        }
    					        break;
    					    }
    					 }
    	            	break;
    	            case -2: case 56:
    	            	gw.player.y += 8;
    	            	gw.player.dir = 1;
    	            	// Vertical moves and idle frames share the same loops: kind 4096
    	            	// alternates 103 and 104, 4097 cycles 118 to 120, and 4098 alternates 130
    	            	// and 131, matching the first frames that startStage passes to activate.
    	            	switch (gw.player.kind) {
    		            	case 4096: {
    					        if (gw.player.frame < 104) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 103;
    					        }
    					        break;
    		            	}
    					    case 4097: {
    					        if (gw.player.frame < 120) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 118;
    					        }
    					        break;
    					    }
    					    case 4098: {
    					        if (gw.player.frame < 131) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 130;
    					        }
    					        break;
    					    }
    					 }
    	            	break;
    	            case -1: case 50:
    	            	gw.player.y -= 8;
    	            	gw.player.dir = 1;
    	            	switch (gw.player.kind) {
    		            	case 4096: {
    					        if (gw.player.frame < 104) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 103;
    					        }
    					        break;
    		            	}
    					    case 4097: {
    					        if (gw.player.frame < 120) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 118;
    					        }
    					        break;
    					    }
    					    case 4098: {
    					        if (gw.player.frame < 131) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 130;
    					        }
    					        break;
    					    }
    					 }
    	            	break;
    	            default:
    	            	// With no movement key the animation keeps looping in place and dir
    	            	// returns to 1.
    	            	gw.player.dir = 1;
    	            	switch (gw.player.kind) {
    		            	case 4096: {
    					        if (gw.player.frame < 104) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 103;
    					        }
    					        break;
    		            	}
    					    case 4097: {
    					        if (gw.player.frame < 120) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 118;
    					        }
    					        break;
    					    }
    					    case 4098: {
    					        if (gw.player.frame < 131) {
    					            gw.player.frame++;
    					        } else {
    					            gw.player.frame = 130;
    					        }
    					        break;
    					    }
    					 }
    	            	break;
    	            }
                }
                // The world updates and draws after the input, so this frame's move is visible in
                // the same frame.
                gameWorld.updateFrame();
                gameWorld.render(g);
                return;
            }

        case 17:
            return;

        case 18:
            return;

        case 19:
        	drawContinueMenu(g);
            return;

        case 20:
        	drawMainMenu(g);
            return;

        case 21:
            return;

        case 22:
            GameUtil.graphics.setColor(0); // bg
            GameUtil.graphics.fillRect(0, 0, 240, 320); // fill screen
            GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
            GameUtil.graphics.drawImage(uiImages.get(13), 120, 106, Graphics.TOP|Graphics.HCENTER);
            GameUtil.graphics.drawImage(spriteSheet.get(49), 205, 307, Graphics.TOP|Graphics.LEFT);
            // Only the right softkey acts here. With counter (132, 1) set it advances to the next
            // stage and resets the world; without it the break drops to the main menu.
            if(GameUtil.keyCode == -7)
            {
                if(GameUtil.getValue(132, 1) != 0)
                {
                    nextScene = 16;
                    // stage is raised before changeScene runs, so the track chosen on entering
                    // scene 16 belongs to the new stage.
                    GameState.stage++;
                    gameWorld.reset();
                    return;
                }
                break;
            }
            return;

        case 23:
            drawIntro();
            return;

        case 25:
            {
                GameUtil.clearScreen(0);
                GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
                // A top of y 0 places the eight trial rows at y 10 to 290.
                int choice = drawSelectionMenu(g, 8, 1484010000, 0);
                // choice is a label number, not a row: 1484010000 is 0x58743210, so rows 0 to 4
                // give labels 0 to 4, row 5 gives 7, row 6 gives 8 and row 7 gives 5; -1 and -2
                // fall to default.
                switch(choice)
                {
                case 0:
                    // Label 0 shows the trial notice, scene 32.
                    nextScene = 32;
                    return;

                case 1:
                    // Label 1 is gated like the main menu's start: without counter (132, 1) charge
                    // dialog 1 opens, otherwise a fresh game starts at the intro.
                    if(GameUtil.getValue(132, 1) == 0)
                    {
                        ui.showCharge(1, false, false);
                        return;
                    } else
                    {
                        GameState.stage = 0;
                        unlock1Done = false;  unlock2Done = false;  unlock3Done = false; menuSelected = false;
                        nextScene = 23;
                        return;
                    }

                case 2:
                    ui.showDownload(downloadUrl, youYanDesc, "\u4e0b\u8f7d", false);
                    return;

                case 3:
                    nextScene = 4;
                    return;

                case 4:
                    nextScene = 8;
                    return;

                case 5:
                    if(GameUtil.readRecord(2081) == 0) {
                        ui.showDownload(downloadUrl, youYanDesc, "\u4e0b\u8f7d", true);
                        return;
                    } else {
                        GameUtil.exit();
                        return;
                    }

                case 6:
                    return;

                case 7:
                    ScoreSettings.selected = 0;
                    ui.menuType = 4;
                    Ui.setState(17413);
                    return;

                case 8:
                    ScoreSettings.selected = 0;
                    Ui.setState(30465);
                    ui.scrollOffset = 0;
                    ui.totalScores = true;
                    return;

                case 9:
                    ScoreSettings.selected = 0;
                    ui.menuType = 255;
                    Ui.setState(17413);
                    return;

                default: 
                	return;
                }
            }

        case 32:
            GameUtil.graphics.setColor(0);
            GameUtil.graphics.fillRect(0, 0, 240, 320);
            drawLeftSoftkey("\u786e\u5b9a", 0xffffff);
            drawRightSoftkey("\u8fd4\u56de", 0xffffff);
            g.drawString("\u672c\u6e38\u620f\u63d0\u4f9b\u4e00\u5c40\u7b80\u5355\u8bd5", 120, 105, Graphics.TOP|Graphics.HCENTER);
            g.drawString("\u73a9,\u5f00\u542f\"\u5b8c\u6574\u7248\"\u4f1a\u6709", 120, 123, Graphics.TOP|Graphics.HCENTER);
            g.drawString("\u66f4\u591a\u6218\u673a,\u706b\u7206\u5173\u5361\u548c", 120, 141, Graphics.TOP|Graphics.HCENTER);
            g.drawString("\u8d85\u723dBOSS\u7b49\u4f60\u6765\u6311\u6218\u54e6\uff01", 120, 159, Graphics.TOP|Graphics.HCENTER);
            g.drawString("", 120, 177, Graphics.TOP|Graphics.HCENTER);
            switch(GameUtil.keyCode)
            {
            // Back returns to the scene that opened the notice, normally the trial menu.
            case -7:
                nextScene = previousScene;
                return;

            case -6:
            case -5:
            case 53:
                // Confirming writes 1 to record 2097 and saves, so the title scene sends later
                // sessions to the main menu; a fresh game then starts at the intro, as from the
                // main menu.
                GameUtil.writeRecord((byte)1, 2097);
                GameUtil.save();
                GameState.stage = 0;
                unlock1Done = false;  unlock2Done = false;  unlock3Done = false; menuSelected = false;
                nextScene = 23;
                return;
            }
            return;
        
        case 33:
            GameUtil.graphics.setColor(0);
            GameUtil.graphics.fillRect(0, 0, 240, 320);
            GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
            GameUtil.graphics.drawImage(uiImages.get(0), 120, 106, Graphics.TOP|Graphics.HCENTER);
            // Any key leaves scene 33 through the main-menu exit at the end of paint.
            if(GameUtil.keyCode != GameUtil.NO_KEY)
            {
                break;
            }
            return;

        default:
            return;
        }
        // Reached only through a break: scene 22 without counter (132, 1) and scene 33 on any key
        // both land here, go to the main menu and clear keys.
        GameUtil.resetKeys();
        nextScene = 2;
    }
        
    /**
     * Runs scene 23 in two steps: the story text scrolls up until it is done or skipped, then the
     * plane selection screen stays up until a plane is confirmed, which starts scene 16 on the
     * following frame.
     */
    private void drawIntro() {
        // Once introFinished is true this method never clears it, so later entries to scene 23
        // here skip the story and go straight to plane selection.
        if (introY <= -200 || GameUtil.keyCode == -7) {
            introFinished = true;
        }
        if (!introFinished) {
            GameUtil.clearScreen(0);
            GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
            GameUtil.graphics.drawImage(spriteSheet.get(50), 205, 307, Graphics.TOP|Graphics.LEFT);
            // 每行7个字, 整段文字不断向上滚动
            for (int row = 0; row < 12; row++) {
                // Row r takes characters 7r to 7r + 7, so the twelve rows read the first 84
                // characters, drawn 18 px apart from introY.
                drawOutlinedText(GameUtil.graphics, introText.substring(row * 7, 7 + row * 7), 120, introY + row * 18, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff);
            }
            // Moving 6 px per frame from 320, the text reaches -200 or less after 87 frames, since
            // 320 - 6 * 87 = -202.
            if(introY > -200) {
                introY -= 6;
                return;
            }
        } else {
            GameUtil.clearScreen(0);
            GameUtil.graphics.drawImage(uiImages.get(1), 0, 0, Graphics.TOP|Graphics.LEFT);
            GameUtil.graphics.drawImage(spriteSheet.get(59), 240 - spriteSheet.get(59).getWidth(), 320 - spriteSheet.get(59).getHeight(), Graphics.TOP|Graphics.LEFT);
            // Plane slots sit at x 0, 25 and 50; overlay 44 covers slot 1 while counter (132, 4)
            // is 0 and slot 2 while (132, 3) is 0.
            GameUtil.graphics.drawImage(spriteSheet.get(39), 0, 285, Graphics.TOP|Graphics.LEFT);
            GameUtil.graphics.drawImage(spriteSheet.get(40), 25, 285, Graphics.TOP|Graphics.LEFT);
            if(GameUtil.getValue(132, 4) == 0) {
                GameUtil.graphics.drawImage(spriteSheet.get(44), 25, 285, Graphics.TOP|Graphics.LEFT);
            }
            GameUtil.graphics.drawImage(spriteSheet.get(41), 50, 285, Graphics.TOP|Graphics.LEFT);
            if(GameUtil.getValue(132, 3) == 0) {
                GameUtil.graphics.drawImage(spriteSheet.get(44), 53, 285, Graphics.TOP|Graphics.LEFT);
            }
            // The cursor shows on every third frame, 26 px per slot from x 5.
            if(++GameState.cursorBlink % 3 == 0) {
                GameUtil.graphics.drawImage(spriteSheet.get(42), 5 + GameState.selectedPlane * 26, 270, Graphics.TOP|Graphics.LEFT);
            }
            // menuSelected is tested before this frame's key, so a confirmed plane is drawn once
            // more and play starts on the next frame; startStage(3) and startStage(4) set the flag
            // the same way after their dialogs.
            if(menuSelected)
            {
                nextScene = 16;
                gameWorld.reset();
            }
            switch(GameUtil.keyCode)
            {
            case -6:
            case -5:
            case 53:
                	switch(GameState.selectedPlane)
	                {
	                // Plane 0 needs no counter. Planes 1 and 2 need counter (132, 1) and their own
	                // counter, 4 or 3; without (132, 1) the press is ignored, and without the own
	                // counter its charge dialog opens.
	                case 0:
						unlock1Done = true;
						menuSelected = true;
						break;
	
	                case 1:
						if(GameUtil.getValue(132, 1) != 0)
						{
						    if(GameUtil.getValue(132, 4) == 0) {
						        ui.showCharge(4, false, false);
						        break;
						    }
						    if(GameUtil.getValue(132, 1) != 0)
						    {
						        unlock2Done = true;
						        menuSelected = true;
						    }
						}
						break;
	
	                case 2:
						if(GameUtil.getValue(132, 1) != 0)
						{
						    if(GameUtil.getValue(132, 3) == 0) {
						        ui.showCharge(3, false, false);
						        break;
						    }
						    if(GameUtil.getValue(132, 1) != 0)
						    {
						        unlock3Done = true;
						        menuSelected = true;
						    }
						}
						break;
	                }
                // Keys are cleared after a confirm so the same press is not read again on the next
                // frame.
                GameUtil.resetKeys();
                break;
            case -4:
            case 54:
            	GameState.selectedPlane = GameUtil.nextIndex(GameState.selectedPlane, 3, true);
            	break;
            case -3:
            case 52:
            	GameState.selectedPlane = GameUtil.prevIndex(GameState.selectedPlane, 3, true);
            	break;
            } 
            // The highlighted plane's portrait, UI image 4, 5 or 6, is drawn last, across the top
            // of the screen.
            switch(GameState.selectedPlane)
            {
            case 0:
                GameUtil.graphics.drawImage(uiImages.get(4), 120, 0, Graphics.TOP|Graphics.HCENTER);
                return;

            case 1:
                GameUtil.graphics.drawImage(uiImages.get(5), 120, 0, Graphics.TOP|Graphics.HCENTER);
                return;

            case 2:
                GameUtil.graphics.drawImage(uiImages.get(6), 120, 0, Graphics.TOP|Graphics.HCENTER);
                break;
            }
        }
    }

    /**
     * Draws the five-row in-game menu, scene 20, and acts on one key press per frame; only item 0
     * checks counters, the rest switch scenes directly.
     */
    private void drawMainMenu(Graphics g)
    {
        GameUtil.graphics.setColor(0); // bg
        GameUtil.graphics.fillRect(0, 0, 240, 320); // fill screen
        GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
        g.setColor(0xffffff); // color
        // Cursor rows use the same 40 px pitch as the labels below, starting at y 15.
        GameUtil.drawRegion(spriteSheet.get(45), 40, 15 + 40 * selectedIndex, 0, 0, 25, 13); // arrow cursor     
        GameUtil.drawRegion(spriteSheet.get(45), 190, 15 + 40 * selectedIndex, 25, 0, 25, 13); // arrow cursor 
        for(int i = 0; i < menuItems.length; i++) {
        	drawOutlinedText(g, menuItems[i], 120, 15 + i * 40, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff); // menu items
        }
        switch(GameUtil.keyCode)
        {
            // The right softkey is ignored here; leaving the menu goes through item 1, back to
            // play, or item 4, to the main menu.
            case -7:
                return;

            case -6:
            case -5:
            case 53:
                switch(selectedIndex)
                {
                // Item 0 opens charge dialog 5, 6 or 7 for the confirmed plane only when counter
                // (132, 1) is set and both of that plane's counters are zero; startStage for those
                // numbers comes back to this menu. Otherwise the item does nothing.
                case 0:
                    if(GameUtil.getValue(132, 1) != 0) {
                        if(unlock1Done) {
                            if(GameUtil.getValue(132, 5) == 0 && GameUtil.getValue(132, 8) == 0) {
                                ui.showCharge(5, false, false);
                                return;
                            }
                        } else if(unlock2Done) {
                            if(GameUtil.getValue(132, 6) == 0 && GameUtil.getValue(132, 9) == 0) {
                                ui.showCharge(6, false, false);
                                return;
                            }
                        } else if(unlock3Done && GameUtil.getValue(132, 7) == 0 && GameUtil.getValue(132, 10) == 0) {
                            ui.showCharge(7, false, false);
                            return;
                        }
                    }
                    return;

                case 1:
                    nextScene = 16;
                    // Clearing heldKey stops a key held while the menu was open from moving or
                    // firing in the first frames of play.
                    GameUtil.heldKey = GameUtil.NO_KEY;
                    return;

                case 2:
                    nextScene = 4;
                    return;

                case 3:
                    nextScene = 8;
                    return;

                case 4:
                    nextScene = 2;
                    GameUtil.resetKeys();
                    return;

                default:
                    return;
                }

            case -2:
            case 56:
                // The cursor moves among 5 rows, one per entry in menuItems.
                selectedIndex = GameUtil.nextIndex(selectedIndex, 5, true);
                return;

            case -1:
            case 50:
                selectedIndex = GameUtil.prevIndex(selectedIndex, 5, true);
                return;

            default:
                break;
        }
    }

    /**
     * Scene 19 offers quit or revive. Quitting deactivates the world's first 100 sprites, clears
     * the plane flags and stage and returns to the main menu. Reviving opens charge dialog 8, 9 or
     * 10 for the confirmed plane, and startStage for those numbers restores 3 lives and
     * re-activates the player as that plane.
     */
    private void drawContinueMenu(Graphics g)
    {
        g.setColor(0); // bg
        g.fillRect(0, 0, 240, 320); // fill screen
        GameUtil.graphics.drawImage(uiImages.get(12), 0, 0, Graphics.TOP|Graphics.LEFT);
        GameUtil.graphics.drawImage(uiImages.get(3), 120, 106, Graphics.TOP|Graphics.HCENTER);

        // The revive label is drawn only when counter (132, 1) is set, which is also the condition
        // for the confirm key to do anything.
        if(GameUtil.getValue(132, 1) != 0) {
           drawLeftSoftkey("\u590d\u6d3b", 0xffffff);
        }
        drawRightSoftkey("\u9000\u51fa", 0xffffff);
        switch(GameUtil.keyCode)
        {
        case -7:
            // This loop needs gameWorld.sprites to hold at least 100 entries.
            for(int k = 0; k < 100; k++) {
                gameWorld.sprites[k].active = false;
            }
            unlock1Done = false;  unlock2Done = false;  unlock3Done = false;
            GameState.stage = 0;
            GameUtil.resetKeys();
            nextScene = 2;
            return;

        case -6:
        case -5:
        case 53:
            if (GameUtil.getValue(132, 1) != 0) {
                if(unlock1Done) {
                    // A dialog opens only when both of the plane's counters are zero; with either
                    // one set, confirm does nothing.
                    if(GameUtil.getValue(132, 5) == 0 && GameUtil.getValue(132, 8) == 0) {
                        ui.showCharge(8, false, false);
                        return;
                    }
                } else if(unlock2Done) {
                    if(GameUtil.getValue(132, 6) == 0 && GameUtil.getValue(132, 9) == 0) {
                        ui.showCharge(9, false, false);
                        return;
                    }
                } else if(unlock3Done && GameUtil.getValue(132, 7) == 0 && GameUtil.getValue(132, 10) == 0) {
                    ui.showCharge(10, false, false);
                }
            }
            break;

        default: break;
        }
    }

    // strOrder 每4位表示一个菜单项对应的文字序号, 返回选中项的文字序号, -2 表示返回键
    private int drawSelectionMenu(Graphics g, int itemCount, int strOrder, int y)
    {
        // ret stays -1 when no selection key is pressed, which scene 25 treats as no action.
        int ret = -1;
        switch(GameUtil.keyCode)
        {
        case -7:
            ret = -2;
            break;

        case -6:
        case -5:
        case 53:
            // With selectedIndex 5 the shift is 20 bits, so a strOrder of 1484010000, 0x58743210,
            // yields label 7.
            ret = (strOrder >> (selectedIndex << 2)) & 0xf;
            break;

        case -2:
        case 56:
            // The cursor moves among 8 rows, drawn 40 px apart from y + 10.
            selectedIndex = GameUtil.nextIndex(selectedIndex, 8, true);
            break;

        case -1:
        case 50:
            selectedIndex = GameUtil.prevIndex(selectedIndex, 8, true);
            break;
        }
        // Labels come from trialMenuLabels in 6-character slices, the same scheme as the main
        // menu.
        String allText = trialMenuLabels.toString();
        for(int c = 0; c < 8; c++)
        {
            if(selectedIndex == c)
            {
                g.setColor(0xffffff);
                GameUtil.drawRegion(spriteSheet.get(45), 40, y + 10, 0, 0, 25, 13); // 光标
                GameUtil.drawRegion(spriteSheet.get(45), 190, y + 10, 25, 0, 25, 13); // 光标
            }
            int label = (strOrder >> (c << 2)) & 0xf;
            drawOutlinedText(g, allText.substring(label * 6, label * 6 + 6), 120, y + 10, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff);
            y += 40;
        }

        return ret;
    }
    
    // 描边文字, 固定以 x=120 居中绘制
    private static void drawOutlinedText(Graphics g, String str, int x, int y, int align, int mod, int fontColor)
    {
        // Four black copies offset by one pixel left, right, up and down form the outline, and the
        // fill colour is drawn last so it sits on top.
        g.setColor(0x00000000);
        g.drawString(str, 119, y, Graphics.TOP|Graphics.HCENTER);
        g.drawString(str, 121, y, Graphics.TOP|Graphics.HCENTER);
        g.drawString(str, 120, y - 1, Graphics.TOP|Graphics.HCENTER);
        g.drawString(str, 120, y + 1, Graphics.TOP|Graphics.HCENTER);
        g.setColor(fontColor);
        g.drawString(str, 120, y, Graphics.TOP|Graphics.HCENTER);
    }

    /**
     * Completes a gated action numbered as in the showCharge calls: it bumps counter (4, 0) and
     * counter (132, stage), which the getValue(132, n) gates read, then continues the flow that
     * was interrupted and saves.
     */
    public final void startStage(int stage)
    {
        GameUtil.setValue(GameUtil.getValue(4, 0) + 1, 4, 0);
        GameUtil.setValue(GameUtil.getValue(132, stage) + 1, 132, stage);
        switch(stage)
        {
        // 1 starts a new game from the intro, just as the main menu's start does.
        case 1: 
        	GameState.stage = 0;
            unlock1Done = false;  unlock2Done = false;  unlock3Done = false; menuSelected = false;
            nextScene = 23;
            break;

        case 2: 
        	// 2 refills bombs to 3 and returns to play.
        	GameState.bombs = 3;
        	nextScene = 16;
        	break;
        case 3: 
        	// 3 and 4 confirm planes 2 and 1 in drawIntro, which starts play on its next frame.
        	unlock3Done = true;
        	menuSelected = true;
        	break;
        case 4: 
        	unlock2Done = true;
        	menuSelected = true;
        	break;
        case 5: 
        	// 5 to 7 return to the in-game menu.
        	nextScene = 20;
        	break;
        case 6: 
            nextScene = 20;
        	break;
        case 7: 
            nextScene = 20;
        	break;
        case 8: 
            // 8 to 10 revive with 3 lives as kind 4096, 4097 or 4098, each with its own start y
            // (280, 290 or 317) and first animation frame.
            nextScene = 16;
            GameState.lives = 3;
            gameWorld.player.activate(4096, 120, 280, 1, 100, 103);
        	break;
        case 9: 
            nextScene = 16;
            GameState.lives = 3;
            gameWorld.player.activate(4097, 120, 290, 1, 100, 118);
        	break;
        case 10: 
            nextScene = 16;
            GameState.lives = 3;
            gameWorld.player.activate(4098, 120, 317, 1, 100, 130);
        	break;
        }
        // Saved after every case, including stage numbers that match no case.
        GameUtil.save();
    }
    
    /**
     * Increments counter (68, 0), calls Ui.setState(0) and routes by the same numbers as
     * startStage without raising their counters: 2 back to play, 3 and 4 to plane selection, 5 to
     * 7 to the in-game menu, 8 to 10 to the main menu; then it saves.
     */
    public final void selectLevel(int stage)
    {
        GameUtil.setValue(GameUtil.getValue(68, 0) + 1, 68, 0);
        Ui.setState(0);
        switch(stage)
        {
        case 2: 
        	nextScene = 16;
        	break;
        case 3: 
        	nextScene = 23;
        	break;
        case 4: 
        	nextScene = 23;
        	break;
        case 5: 
            nextScene = 20;
        	break;
        case 6: 
            nextScene = 20;
        	break;
        case 7: 
            nextScene = 20;
        	break;
        case 8: 
            nextScene = 2;
        	break;
        case 9: 
            nextScene = 2;
        	break;
        case 10: 
            nextScene = 2;
        	break;
        }
        GameUtil.save();
    }

	/**
	 * Draws the total score list inside a clip from y 23 to 293, scrolled by ui.scrollOffset rows
	 * of 18 px: first the ui.text lines, then three plane bests, a separator, the overall best and
	 * record 2001.
	 */
	final void drawScoreList(Graphics g)
    {
    	// lineLengths[0] holds the number of text lines and entries 1 to n their lengths; the text
    	// is one string cut at running offsets, so lengths 5 and 7 draw characters 0 to 4 and then
    	// 5 to 11.
    	int linesCount = ui.lineLengths[0];

        Ui.drawTitle(g, "\u6e38\u620f\u79ef\u5206", true);
        g.setClip(0, 23, 240, 270);
        // Each scroll step moves everything up 18 px, and rows above y 23 are hidden by the clip.
        int y = 23 - ui.scrollOffset * 18;
        g.setColor(0xffffff);
        int offset = 0;
        int line = 1;
        while (line <= linesCount) {
            g.drawSubstring(ui.text, offset, ui.lineLengths[line], 30, y, Graphics.TOP|Graphics.LEFT);
            offset += ui.lineLengths[line];
            line++;
            y += 18;
        }
        g.setColor(0xffffff);
        g.drawString("\u7b2c\u4e00\u6218\u673a", 30, y, Graphics.TOP|Graphics.LEFT);
        g.setColor(0xffff00);
        // Plane bests are read from (2116, 6), (2116, 13) and (2116, 20), and drawn right-aligned
        // at x 226.
        g.drawString(GameUtil.getValue(2116, 6) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
        y += 18;
        g.setColor(0xffffff);
        g.drawString("\u7b2c\u4e8c\u6218\u673a", 30, y, Graphics.TOP|Graphics.LEFT);
        g.setColor(0xffff00);
        g.drawString(GameUtil.getValue(2116, 13) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
        y += 18;
        g.setColor(0xffffff);
        g.drawString("\u7b2c\u4e09\u6218\u673a", 30, y, Graphics.TOP|Graphics.LEFT);
        g.setColor(0xffff00);
        g.drawString(GameUtil.getValue(2116, 20) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
        y += 18;
        g.setColor(0xffffff);
        g.drawLine(30, y + 9, 226, y + 9);
        y += 18;
        g.setColor(0xffffff);
        g.drawString("\u7d2f\u8ba1\u6700\u9ad8\u5206", 30, y, Graphics.TOP|Graphics.LEFT);
        g.setColor(0x00ff00);
        g.drawString(GameUtil.getValue(2020, 0) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
        y += 18;
        g.setColor(0xffffff);
        g.drawString("QQ\u6e38\u620f\u79ef\u5206", 30, y, Graphics.TOP|Graphics.LEFT);
        g.setColor(0xffaa00);
        g.drawString(GameUtil.readRecord(2001) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
        // Six rows were drawn after the text, the separator included, so the scroll bar sees the
        // full height.
        linesCount += 6;
        // The clip is restored to the whole screen before the scroll bar and softkeys are drawn.
        g.setClip(0, 0, 240, 320);
        // The scroll bar's result gates scrolling below: down needs a result above 0, up needs 0
        // or more, and up is also clamped at offset 0.
        int ret = Ui.drawScrollBar(g, ui.scrollOffset, linesCount);
        drawLeftSoftkey("\u4e0a\u4f20\u79ef\u5206", 0xeeeff1);
        drawRightSoftkey("\u8fd4\u56de\u6e38\u620f", 0xeeeff1);
        switch(GameUtil.keyCode) {
            case -7:
            	Ui.setState(0);
            	break;
            case -6:
                // The left softkey switches to state 30466 and records ui.currentState in
                // backState; totalScores true marks the total list, while drawLevelScores sets it
                // false.
                Ui.setState(30466);
                ui.backState = ui.currentState;
                ui.totalScores = true;
                return;
	        case -4:
	        case 54:
	            // Right (-4 or 6) moves to state 30467 and keeps the offset; left (-3 or 4) moves
	            // to 30468 and resets it to 0.
	            Ui.setState(30467);
	            ui.totalScores = true;
	            return;
	        case -3:
	        case 52:
	        	Ui.setState(30468);
	            ui.scrollOffset = 0;
	            ui.totalScores = true;
	            return;
	        case -2:
	        case 56:
	            if (ret > 0) {
	        		ui.scrollOffset++;
	        		return;
	        	}
	            break;
	        case -1:
	        case 50:
	        	if (ret >= 0) {
		        	ui.scrollOffset--;
		        	if (ui.scrollOffset < 0) {
			        	ui.scrollOffset = 0;
		        		return;
		        	}
	        	}
	        	break;
	        default:
	        	break;
        }
    }

	/**
	 * Same layout as drawScoreList for one level's result: this run's score, the best for
	 * GameState.stage read from (2116, 21 + stage), the overall best and record 2001, four rows
	 * after the text; left and right do nothing here.
	 */
	final void drawLevelScores(Graphics g)
	{
		int linesCount = ui.lineLengths[0];

	    Ui.drawTitle(g, "\u5173\u5361\u79ef\u5206", false);
	    g.setClip(0, 23, 240, 270);
	    int y = 23 - ui.scrollOffset * 18;
	    g.setColor(0xffffff);
	    int offset = 0;
	    int line = 1;
	    while (line <= linesCount) {
	        g.drawSubstring(ui.text, offset, ui.lineLengths[line], 30, y, Graphics.TOP|Graphics.LEFT);
	        offset += ui.lineLengths[line];
	        line++;
	        y += 18;
	    }
	    g.setColor(0xffffff);
	    g.drawString("\u672c\u6b21\u5f97\u5206", 30, y, Graphics.TOP|Graphics.LEFT);
	    g.setColor(0xffff00);
	    g.drawString(score + "", 226, y, Graphics.TOP|Graphics.RIGHT);
	    y += 18;
	    g.setColor(0xffffff);
	    g.drawString("\u672c\u5173\u6700\u9ad8\u5206", 30, y, Graphics.TOP|Graphics.LEFT);
	    g.setColor(0xffff00);
	    // Stages outside 0 to 4 draw no best value, but the row still takes its 18 px.
	    switch(GameState.stage) {
	        case 0:
	            g.drawString(GameUtil.getValue(2116, 21) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
	            break;
	        case 1:
	            g.drawString(GameUtil.getValue(2116, 22) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
	            break;
	        case 2:
	            g.drawString(GameUtil.getValue(2116, 23) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
	            break;
	        case 3:
	            g.drawString(GameUtil.getValue(2116, 24) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
	            break;
	        case 4:
	            g.drawString(GameUtil.getValue(2116, 25) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
	            break;
	        default:
	            break;
	    }
	    y += 18;
	    g.setColor(0xffffff);
	    g.drawString("\u7d2f\u8ba1\u6700\u9ad8\u5206", 30, y, Graphics.TOP|Graphics.LEFT);
	    g.setColor(0x00ff00);
	    g.drawString(GameUtil.getValue(2020, 0) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
	    y += 18;
	    g.setColor(0xffffff);
	    g.drawString("QQ\u6e38\u620f\u79ef\u5206", 30, y, Graphics.TOP|Graphics.LEFT);
	    g.setColor(0xffaa00);
	    g.drawString(GameUtil.readRecord(2001) + "", 226, y, Graphics.TOP|Graphics.RIGHT);
	    // Four rows follow the text here, so the scroll height is the text lines plus 4.
	    linesCount += 4;
	    g.setClip(0, 0, 240, 320);
	    int ret = Ui.drawScrollBar(g, ui.scrollOffset, linesCount);
	    drawLeftSoftkey("\u4e0a\u4f20\u79ef\u5206", 0xeeeff1);
	    drawRightSoftkey("\u8fd4\u56de\u6e38\u620f", 0xeeeff1);
	    switch(GameUtil.keyCode) {
	        case -7:
	        	Ui.setState(0);
	        	break;
	        case -6:
	            Ui.setState(30466);
	            ui.backState = ui.currentState;
	            ui.totalScores = false;
	            return;
		    case -2:
		    case 56:
		        if (ret > 0) {
		    		ui.scrollOffset++;
		    		return;
		    	}
		        break;
		    case -1:
		    case 50:
		    	if (ret >= 0) {
		        	ui.scrollOffset--;
		        	if (ui.scrollOffset < 0) {
			        	ui.scrollOffset = 0;
		        		return;
		        	}
		    	}
		    	break;
		    default:
		    	break;
	    }
	}
	
	public Ui ui;

    /**
     * score is the value drawLevelScores shows for this run; pendingRefresh is zeroed on each
     * scene change.
     */
    static int pendingRefresh, stageScore, score;
    static int[] scoreBuffer = new int[30];
    
    /**
     * currentScene is what paint draws, nextScene is a pending request with -1 for none, and
     * previousScene is the scene before the last change, which back keys return to.
     */
    private static int currentScene, nextScene = -1, previousScene = -1;
    /**
     * Its &amp; 7 wrap keeps it between 0 and 7.
     */
    private static int count; /* 菜单文字闪烁计数 0-7 */
    private int planeY = 160; /* 初始小飞机位置 */
    private boolean sloganSliding = true;
    private boolean introPhase = true;
    private int s1X, s2X, s3X, s4X;
    /**
     * splashCount times the splash image; fallSpeed starts at 0 and grows by one on each climbing
     * frame.
     */
    private int splashCount, fallSpeed;
    /**
     * introY is the y of the first story row; it starts at the screen bottom, 320, and decreases
     * as the text scrolls.
     */
    int introY = 320; 
    /**
     * Passed with downloadUrl to ui.showDownload from both the main menu and the trial menu.
     */
    private String youYanDesc = "\u514d\u8d39(\u4e0d\u542b\u901a\u4fe1\u8d39)\u4e0b\u8f7d|\u201c3D\u5766\u514b\u5927\u6218\u201d,\u5b8f\u5927|\u7684\u573a\u666f,\u591a\u6837\u5316\u7684\u8d85\u5f3a|\u88c5\u5907,\u7ed9\u4f60\u7684\u89c6\u89c9\u548c|\u542c\u89c9\u5e26\u6765\u65e0\u9650\u7684\u51b2\u51fb\uff01";
    private String downloadUrl = "http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=YOUR_RES_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N7370&typeId=39";
    private String introText = "\u5728\u7b2c\u4e8c\u6b21\u4e16\u754c\u5927\u6218\u540e\uff0c\u4e16\u754c\u5404\u5730\u770b\u8d77\u6765\u5df2\u7ecf\u6062\u590d\u548c\u5e73\uff0c\u4f46\u8ff7\u4e4b\u7ec4\u7ec7\u79d8\u5bc6\u638c\u63e1\u7740\u5f3a\u5927\u519b\u4e8b\u6b66\u5668\uff0c\u8054\u5408\u56fd\u6700\u540e\u53ec\u96c6\u4e16\u754c\u5404\u5730\u6700\u4f18\u79c0\u7684\u6218\u6597\u673a\u673a\u5e08\u7ec4\u6210\u4e00\u53ea\u4ee3\u53f7\u4e3a\u95ea\u7535\u7684\u7279\u6b8a\u90e8\u961f\uff0c\u53bb\u4e0e\u654c\u4eba\u6218\u6597!!!            ";
    
    /**
     * unlock1Done to unlock3Done record which of the three planes was confirmed, and the charge
     * checks in the in-game and continue menus read them; introFinished marks that the story
     * scroll is over.
     */
    static boolean unlock1Done, unlock2Done, unlock3Done, introFinished;
    /**
     * Set when a plane is confirmed; drawIntro starts scene 16 on the next frame it finds it true.
     */
    private static boolean menuSelected;
    /**
     * Cursor row shared by scenes 2, 20 and 25; changeScene resets it for 2 and 20 only.
     */
    private int selectedIndex;
    /**
     * Five in-game menu labels, indexed by selectedIndex in drawMainMenu.
     */
    private String menuItems[] = {
        " \u65e0\u654c\u4e89\u9738", "  \u7ee7\u7eed\u6e38\u620f", "  \u6e38\u620f\u5e2e\u52a9 ", "\u6e38\u620f\u8bbe\u7f6e", "\u9000\u51fa\u6e38\u620f"
    };    

    /**
     * textX starts off screen at -121 and is set to 120 after the first frame of the title prompt.
     */
    private int frameIndex, animStep, animCounter, waitCount, textX = -121;
    private int anCount;
    private int subFrame, aniShakeCount;
    private TextPager textReader;
    /**
     * Help paging state: pageCount and textLength are fixed in initGame, and pageIndex resets
     * whenever scene 4 is entered.
     */
    private int pageIndex, pageCount, textLength;
    private StringBuffer mainMenuLabels = new StringBuffer(
                    // 开始游戏  坦克大战 游戏帮助   游戏设置    退出游戏  短信代收 QQ游戏中心游戏积分查询_UCWeb
            " \u5f00\u59cb\u6e38\u620f  \u5766\u514b\u5927\u6218  \u6e38\u620f\u5e2e\u52a9  \u6e38\u620f\u8bbe\u7f6e  \u9000\u51fa\u6e38\u620f  \u77ed\u4fe1\u4ee3\u6536 QQ\u6e38\u620f\u4e2d\u5fc3\u6e38\u620f\u79ef\u5206\u67e5\u8be2_UCWeb"
    );
    private StringBuffer trialMenuLabels = new StringBuffer(
                    // 试玩一次       完整版 坦克大战   游戏帮助  游戏设置  退出游戏  短信代收 QQ游戏中心游戏积分查询_UCWeb
            " \u8bd5\u73a9\u4e00\u6b21  \u5b8c\u6574\u7248  \u5766\u514b\u5927\u6218   \u6e38\u620f\u5e2e\u52a9  \u6e38\u620f\u8bbe\u7f6e  \u9000\u51fa\u6e38\u620f  \u77ed\u4fe1\u4ee3\u6536 QQ\u6e38\u620f\u4e2d\u5fc3\u6e38\u620f\u79ef\u5206\u67e5\u8be2_UCWeb"
    );

    /**
     * Track handles created in initScreens and passed to GameUtil.play by changeScene.
     */
    private static Sprite stage0Music, stage1Music, stage2Music, stage3Music, stage4Music, titleMusic, introMusic;

    /**
     * Stage world built in initGame; scene 16 feeds it input and calls updateFrame and render
     * every frame.
     */
    private StageScene gameWorld;
    /**
     * Shared with gameWorld.images, so both draw from one set of images.
     */
    private ImageBank spriteSheet;
    /**
     * Loaded in initScreens with 16 entries; this class draws indices 0 to 15.
     */
    public ImageBank uiImages;
}
