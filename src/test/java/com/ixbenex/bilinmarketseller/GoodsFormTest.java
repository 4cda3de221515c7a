/*
 * Tests the goods forms: editing a goods detail, adding goods to a category, and picking a photo
 * through SelectImageActivity. For each, it checks both the fields shown and what the StubServer
 * stores and receives as uploads. The helpers chain together: choosePhoto taps the form's image,
 * runs select on the intent the form started, and feeds the result back into the form. It returns
 * the scaled file, which tests later compare byte for byte with server.getUpload once the form is
 * saved. detail and fill prepare a loaded or a filled form before save is tapped.
 */
package com.ixbenex.bilinmarketseller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbenex.bilinmarketseller.activity.AddGoodsActivity;
import com.ixbenex.bilinmarketseller.activity.GoodsCateGoryActivity;
import com.ixbenex.bilinmarketseller.activity.GoodsDetailActivity;
import com.ixbenex.bilinmarketseller.activity.GoodsItemActivity;
import com.ixbenex.bilinmarketseller.activity.SelectImageActivity;
import com.ixbenex.bilinmarketseller.entity.Goods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import me.maxmal.selectphoto.PhotoSize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes BitmapFactory and the image views work on real pixels, which the
 * width and size checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsFormTest extends AppTestCase {

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Returns -1 while the image view holds no BitmapDrawable, so a waitFor on a given width keeps
     * waiting until a bitmap is shown.
     */
    private static int imageWidth(Activity activity) {
        ImageView image = (ImageView) activity.findViewById(R.id.goods_img);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** SelectImageActivity as the form starts it; the gallery answers with banner1.png (160 x 60) or nothing. */
    private static SelectImageActivity select(Intent intent, boolean picked) {
        // Setting the activity up is enough to make it start the gallery pick at once; the test
        // takes that request and checks it is ACTION_PICK.
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the gallery's answer through the shadow: when picked, a file URI to
        // banner1.png; when not, RESULT_CANCELED with no data. Either way the activity must finish
        // itself.
        shadowOf(select).receiveResult(pick.intent, picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                picked ? new Intent().setData(Uri.fromFile(new File("stubs/server/upload/banner1.png"))) : null);
        assertTrue(select.isFinishing());
        return select;
    }

    /** Taps the form's image, picks a photo and hands it back to the form; returns the photo's file. */
    private static File choosePhoto(Activity form) {
        click(form.findViewById(R.id.goods_img));
        // Reproduces the round trip Android would make: the form's intent is replayed into select,
        // and select's result code and result intent are handed back to the form.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        SelectImageActivity select = select(started.intent, true);
        shadowOf(form).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // After the result, the form must show a bitmap 512 wide; the path extra of select's
        // result is the scaled file that the save uploads.
        assertEquals(512, imageWidth(form));
        return new File(shadowOf(select).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void selectedImageComesBackAsAScaledJpeg() throws Exception {
        // With this photo size the 160 x 60 banner must come back as a 512 x 512 JPEG file;
        // inJustDecodeBounds makes decodeFile read only the size and type, not the pixels.
        Intent intent = new Intent().putExtra("photoSize", new PhotoSize(1, 1, 512, 512));
        SelectImageActivity select = select(intent, true);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        String path = shadowOf(select).getResultIntent().getStringExtra("path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(512, options.outWidth);
        assertEquals(512, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);

        // A cancelled pick must still finish the activity, with RESULT_CANCELED as its result
        // code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select(intent, false)).getResultCode());
    }

    @Test
    public void detailShowsTheGoodsAndStoresTheEdits() {
        saveSeller("123456");
        GoodsDetailActivity activity = detail();
        // Waiting on the image width shows the goods image has loaded before the text fields are
        // read.
        waitFor(() -> imageWidth(activity) == 64);
        int[] ids = {R.id.goods_sn, R.id.goods_price, R.id.goods_spec, R.id.goods_brand, R.id.goods_inventory, R.id.goods_remark};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = field(activity, ids[i]).getText().toString();
        }
        // Arrays.toString joins the six fields in the order of ids, so the expected string lists
        // the values in that same order.
        assertEquals("[SN0001, 5.00, 100g, 好味, 51, 新品上市]", Arrays.toString(shown));
        assertTrue(((RadioButton) activity.findViewById(R.id.goods_status_online)).isChecked());

        // A blank spec stops the save before any request goes out, which assertNothingSent checks.
        field(activity, R.id.goods_spec).setText("");
        click(activity.findViewById(R.id.right_btn));
        assertEquals("必填项!", field(activity, R.id.goods_spec).getError());
        assertNothingSent(activity);

        field(activity, R.id.goods_spec).setText("200g");
        field(activity, R.id.goods_price).setText("5.5");
        ((RadioButton) activity.findViewById(R.id.goods_status_offline)).setChecked(true);
        // The photo is picked before save so that the save also uploads it; the upload may land
        // after the activity finishes, hence the final waitFor on the server's goods.png.
        File photo = choosePhoto(activity);
        click(activity.findViewById(R.id.right_btn));
        waitFor(activity::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        JsonObject goods = server.records().getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("200g", goods.get("spec").getAsString());
        assertEquals(5.5, goods.get("price").getAsDouble(), 0);
        assertEquals(0, goods.get("status").getAsInt());
        waitFor(() -> Arrays.equals(read(photo), server.getUpload("goods.png")));
    }

    /** The detail of goods 1, once loaded. */
    private static GoodsDetailActivity detail() {
        // goods_id 1 opens the first seed goods; waiting for its name shows the detail request has
        // been answered.
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_id", 1)).setup().get();
        waitFor(() -> "原味薯片".contentEquals(field(activity, R.id.goods_name).getText()));
        return activity;
    }

    @Test
    public void detailPhotoOfGoodsWithoutImageIsUploadedOrItsFailureShown() {
        saveSeller("123456");
        // Removing img_path from the stored record makes the server answer with goods that have no
        // image; after the save, the image name the server recorded is read back and its upload
        // compared.
        server.records().getAsJsonArray("goods").get(0).getAsJsonObject().remove("img_path");
        GoodsDetailActivity activity = detail();
        File photo = choosePhoto(activity);
        click(activity.findViewById(R.id.right_btn));
        waitFor(activity::isFinishing);
        String image = server.records().getAsJsonArray("goods").get(0).getAsJsonObject().get("img_path").getAsString();
        waitFor(() -> Arrays.equals(read(photo), server.getUpload(image)));

        activity = detail();
        // Deleting the scaled file before saving makes its upload fail, and the form must then
        // show the upload-failed toast.
        assertTrue(choosePhoto(activity).delete());
        click(activity.findViewById(R.id.right_btn));
        waitFor(() -> ShadowToast.showedToast("图片上传失败!"));
    }

    /** Fills the goods form's text fields. */
    private static void fill(Activity activity) {
        // ids and values are parallel arrays: the same index pairs a field with its text.
        int[] ids = {R.id.goods_name, R.id.goods_sn, R.id.goods_price, R.id.goods_spec, R.id.goods_brand, R.id.goods_inventory};
        String[] values = {"果冻", "SN0100", "3.5", "200g", "好味", "30"};
        for (int i = 0; i < ids.length; i++) {
            field(activity, ids[i]).setText(values[i]);
        }
    }

    /**
     * Reads the last element of the goods array, where the tests expect the goods they just added.
     */
    private static JsonObject lastGoods() {
        JsonArray all = server.records().getAsJsonArray("goods");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void goodsAddedWithoutPhotoNamesNoImage() {
        saveSeller("123456");
        // category_big 1 and category_small 11 are the same values the category list puts into its
        // intent in addedGoodsIsStoredInItsCategory.
        AddGoodsActivity activity = Robolectric.buildActivity(AddGoodsActivity.class,
                new Intent().putExtra("category_big", 1).putExtra("category_small", 11)).setup().get();
        fill(activity);
        click(activity.findViewById(R.id.right_btn));
        waitFor(activity::isFinishing);
        assertEquals("果冻", lastGoods().get("name").getAsString());
        // Without a photo the new record has no img_path; idle gives any late upload failure half
        // a second to show its toast before the test asserts it never came.
        assertFalse(lastGoods().has("img_path"));
        idle();
        assertFalse(ShadowToast.showedToast("图片上传失败!"));
    }

    @Test
    public void addedGoodsIsStoredInItsCategory() {
        saveSeller("123456");
        GoodsCateGoryActivity categories = Robolectric.setupActivity(GoodsCateGoryActivity.class);
        ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.category_expandableListView);
        // The seed holds two top-level categories; once group 0 is expanded, flat position 0 is
        // its header and position 1 its first child, which yields category_big 1 and
        // category_small 11.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        list.expandGroup(0);
        // rows: 食品, 零食, 饮料, 日用品
        list.performItemClick(list, 1, 0);
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("category_big", -1));
        assertEquals(11, intent.getIntExtra("category_small", -1));

        AddGoodsActivity activity = Robolectric.buildActivity(AddGoodsActivity.class, intent).setup().get();
        // Saving the empty form flags the name field.
        click(activity.findViewById(R.id.right_btn));
        assertEquals("必填项!", field(activity, R.id.goods_name).getError());
        fill(activity);
        ((RadioButton) activity.findViewById(R.id.goods_status_offline)).setChecked(true);
        File photo = choosePhoto(activity);
        click(activity.findViewById(R.id.right_btn));
        waitFor(activity::isFinishing);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        JsonObject added = lastGoods();
        assertEquals("果冻", added.get("name").getAsString());
        // creator 1 matches the userid of the seller saved by saveSeller.
        assertEquals(1, added.get("creator").getAsInt());
        assertEquals(0, added.get("status").getAsInt());
        String image = added.get("img_path").getAsString();
        waitFor(() -> Arrays.equals(read(photo), server.getUpload(image)));

        // The category's goods list, opened with small_id 11, must show the new goods; adapter
        // position 1 is the first data row after the header, and the wait for a count above 1
        // means at least one data row has arrived.
        GoodsItemActivity items = Robolectric.buildActivity(GoodsItemActivity.class,
                new Intent().putExtra("small_id", 11)).setup().get();
        ListView rows = (ListView) items.findViewById(R.id.refreshListView);
        waitFor(() -> rows.getAdapter().getCount() > 1);
        assertEquals("果冻", ((Goods) rows.getAdapter().getItem(1)).getName());
    }

    @Test
    public void cancelledPickKeepsTheFormImage() {
        saveSeller("123456");
        AddGoodsActivity activity = Robolectric.setupActivity(AddGoodsActivity.class);
        // Keeps the drawable shown before the pick, so assertSame after the cancelled result
        // proves the form left its image untouched.
        Object before = ((ImageView) activity.findViewById(R.id.goods_img)).getDrawable();
        click(activity.findViewById(R.id.goods_img));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The form must pass a photoSize extra to SelectImageActivity.
        assertNotNull(started.intent.getSerializableExtra("photoSize"));
        SelectImageActivity select = select(started.intent, false);
        shadowOf(activity).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertSame(before, ((ImageView) activity.findViewById(R.id.goods_img)).getDrawable());
    }

    /**
     * Wraps the checked IOException so that read can be called inside waitFor's lambdas.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
