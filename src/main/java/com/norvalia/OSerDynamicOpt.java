/*
 * Lists bill services by name. A tap opens OSerDynamicDetail with that service's id and name as
 * extras.
 */
package com.norvalia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvalia.beans.ServiceItem;

import java.util.ArrayList;

/** The bill services from the local service table; one opens its form in OSerDynamicDetail. */
public class OSerDynamicOpt extends BasePage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_option_layout);
        // The list is final so the click listener can index it by position. names is built in the
        // same order, so a row's position picks the matching service.
        final ArrayList<ServiceItem> services = getUbServices(this, false);
        ArrayList<String> names = new ArrayList<>();
        for (ServiceItem service : services) names.add(service.getServiceName());
        ListView list = findViewById(R.id.service_list);
        // Each row uses listview_raw and shows the name in its desc text view.
        list.setAdapter(new ArrayAdapter<>(this, R.layout.listview_raw, R.id.desc, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent detail = new Intent(this, OSerDynamicDetail.class);
            // The extra keys ServiceId and ServiceName are the ones the detail screen has to read,
            // so a change here must be matched there.
            detail.putExtra("ServiceId", services.get(position).getServiceId());
            detail.putExtra("ServiceName", services.get(position).getServiceName());
            startActivity(detail);
        });
    }
}
